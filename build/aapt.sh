#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies left in target/aars: their classes go on the class path
# (androidx test AARs into target/aar-test-classes, on the tests' class path), their resources through aapt with the app's.
set -e
FRAMEWORK_RES="$1"
T=target
mkdir -p $T/classes $T/aar-test-classes $T/generated-sources/r
RES_ARGS=""; PKGS=""
for aar in $T/aars/*.aar; do
  d="${aar%.aar}"
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$aar" -d "$d"; }
  case "$(basename "$d")" in androidx.*) out=$T/aar-test-classes ;; *) out=$T/classes ;; esac
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $out
  done
  case "$(basename "$d")" in androidx.*) continue ;; esac
  [ -d "$d/res" ] && RES_ARGS="$RES_ARGS -S $d/res"
  if [ -s "$d/R.txt" ]; then
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res $RES_ARGS -I "$FRAMEWORK_RES" --extra-packages "${PKGS#:}" -F $T/resources.ap_
