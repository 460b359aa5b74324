#!/usr/bin/env bash
# Collects the app's compiled sources (run by exec-maven-plugin in generate-sources).
#
#   scripts/app-sources.sh <basedir> <out-dir>
#
# Copies src/main/java and each library stand-in folder stubs/<name>/ (all but stubs/server, which is
# compiled with the tests) into <out-dir>, leaving out the files that scripts/excluded-sources.txt names
# (paths under src/main/java, shell patterns allowed). Kotlin and javac both compile <out-dir>.
set -euo pipefail
BASE=$(cd "$1" && pwd)
OUT=$2
rm -rf "$OUT"
mkdir -p "$OUT"
mapfile -t EXCLUDED < <(sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' "$BASE/scripts/excluded-sources.txt")
excluded() { local p; for p in "${EXCLUDED[@]}"; do [[ $1 == $p ]] && return 0; done; return 1; }
copy_tree() {
  local root=$1 f
  while IFS= read -r -d '' f; do
    f=${f#"$root"/}
    if [ "$root" = "$BASE/src/main/java" ] && excluded "$f"; then continue; fi
    mkdir -p "$OUT/$(dirname "$f")"
    cp -p "$root/$f" "$OUT/$f"
  done < <(find "$root" -type f \( -name '*.java' -o -name '*.kt' \) -print0)
}
copy_tree "$BASE/src/main/java"
for dir in "$BASE"/stubs/*/; do
  [ "$(basename "$dir")" = server ] || copy_tree "${dir%/}"
done
