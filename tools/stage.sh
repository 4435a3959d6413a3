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
