#!/usr/bin/env bash
# Installs what the build needs, starts the test samba share, builds and runs all tests.
set -e
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || ! command -v smbd >/dev/null \
    || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update && apt-get install -y aapt android-framework-res samba
fi
share=$(bash build/samba.sh | tail -1)
mvn -B test -Dsmb.share="$share"
