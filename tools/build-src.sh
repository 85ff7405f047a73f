#!/usr/bin/env bash
# Stages the app's sources for the compilers: every file under src/main/java except those that
# left-out.txt names (one path a line, src/main/java/...; '#' starts a comment).
# Usage: build-src.sh <basedir> <out-dir>
set -euo pipefail
BASEDIR="$1"
OUT="$2"
rm -rf "$OUT"; mkdir -p "$OUT"
cd "$BASEDIR/src/main/java"
find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort > "$OUT.all"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e 's#^src/main/java/##' -e '/^$/d' "$BASEDIR/left-out.txt" | sort -u > "$OUT.left-out"
comm -23 "$OUT.all" "$OUT.left-out" > "$OUT.list"
tar -cf - -T "$OUT.list" | tar -xf - -C "$OUT"
echo "build-src: $(wc -l < "$OUT.list") files staged, $(wc -l < "$OUT.left-out") left out"
