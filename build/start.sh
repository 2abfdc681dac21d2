#!/usr/bin/env bash
# Starts the app under Robolectric with the video files of folder $1 on the device's storage and
# prints the home screen. Optional: SUBTITLES and CONFIGS folders for the stand-in server.
set -e
cd "$(dirname "$0")/.."
videos=$(realpath "${1:?usage: build/start.sh VIDEO_FOLDER}")
mkdir -p target
# Robolectric's native graphics, for the screenshot, has a runtime library for x86_64 only.
graphics=LEGACY
[ "$(uname -m)" = x86_64 ] && graphics=NATIVE
mvn -B test -Dtest=StartApp -Drobolectric.graphicsMode=$graphics -Dsurefire.failIfNoSpecifiedTests=false -Dvideos="$videos" \
  -Dsubtitles="${SUBTITLES:-}" -Dconfigs="${CONFIGS:-}" -Dscreenshot="$PWD/target/home.png" \
  > target/start.log 2>&1 || { tail -60 target/start.log; exit 1; }
grep -E '^(Title|Row|Screenshot):' target/start.log
