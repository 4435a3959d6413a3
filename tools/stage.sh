#!/usr/bin/env bash
# Staging: copies src/main/java into target/staged/java, less the files and folders that the pom
# lists as not yet built (property staging.excluded), so that Kotlin and javac compile that set.
# Usage: tools/stage.sh <basedir> <target dir> "<excluded paths, relative to src/main/java>"
set -euo pipefail
base=$1; out=$2/staged/java; excluded=$3
rm -rf "$out"; mkdir -p "$out"
cp -r "$base/src/main/java/." "$out/"
for path in $excluded; do
    rm -rf "${out:?}/$path"
done

# The app's data-binding mapper lists every module's mapper. Until a module's mapper builds (it is
# in the list above), its line is left out of the staged copy, so the modules that do build can
# bind their layouts; the file in src/main/java keeps every line.
app_mapper="$out/com/elvalia/background_eraser/DataBinderMapperImpl.java"
if [ -f "$app_mapper" ]; then
    grep -o 'new [a-z0-9_.]*\.DataBinderMapperImpl()' "$app_mapper" | while read -r _ class; do
        path=${class%()}; path=${path//.//}.java
        if [ -f "$base/src/main/java/$path" ] && [ ! -f "$out/$path" ]; then
            sed -i "\|new ${class//./\\.}|d" "$app_mapper"
        fi
    done
fi
