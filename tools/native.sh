#!/usr/bin/env bash
# Builds the project's native code (src/main/cpp) for this machine with gcc against the JDK's JNI
# headers: target/native/libnative-lib.so, found by the tests through -Djava.library.path.
# Usage: tools/native.sh <basedir> <target dir> <java home>
set -euo pipefail
base=$1; out=$2/native; java_home=$3
include=""
for dir in "$java_home/include" "${JAVA_HOME:-/nonexistent}/include" /usr/lib/jvm/*/include; do
    if [ -f "$dir/jni.h" ]; then include=$dir; break; fi
done
[ -n "$include" ] || { echo "native.sh: no jni.h found (JDK headers)" >&2; exit 1; }
mkdir -p "$out"
gcc -shared -fPIC -O2 -std=c99 -Wall -I "$include" -I "$include/linux" \
    -o "$out/libnative-lib.so" "$base"/src/main/cpp/*.c
