#!/usr/bin/env bash
# Builds a private copy of the work tree, so that parallel builds don't share target/.
name="$1"; shift
dst=/tmp/build-$name
mkdir -p "$dst"
rsync -a --delete --exclude target --exclude .git /work/main/ "$dst/"
cd "$dst" && mvn -o -q "${@:-test-compile}"
