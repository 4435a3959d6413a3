#!/usr/bin/env bash
# Android side of the Maven build: puts the classes of every unpacked AAR on the class path
# (target/classes), compiles the resources of the AARs and of src/main/res with aapt2, links them
# against Debian's framework-res.apk into one resource table, and writes one R.java per package.
# Usage: tools/resources.sh <basedir> <target dir> <extra R packages, ':' separated>
set -euo pipefail
base=$1; target=$2; extra=$3
aars=$target/aars; work=$target/aapt; gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$work/res" "$target/classes" "$gen"

overlays=()
packages=$extra
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar); dir=$work/aar/$name
    [ -d "$dir" ] || { mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; }
    if [ ! -e "$work/$name.classes" ]; then
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"; done
        touch "$work/$name.classes"
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$package" ] && packages="$packages:$package"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        if [ ! -f "$work/$name.zip" ]; then
            rm -rf "$work/res/$name"; cp -r "$dir/res" "$work/res/$name"
            # aapt2 10 does not know android:lStar (androidx.core 1.7 and later): it is taken out
            # here and put back into the generated R classes below.
            { grep -rl 'android:lStar' "$work/res/$name" || true; } | xargs -r sed -i '/android:lStar/d'
            aapt2 compile --dir "$work/res/$name" -o "$work/$name.zip"
        fi
        overlays+=(-R "$work/$name.zip")
    fi
done

rm -f "$work/app.zip"
aapt2 compile --dir "$base/src/main/res" -o "$work/app.zip"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$gen"; mkdir -p "$gen"
aapt2 link -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" --auto-add-overlay \
    "${overlays[@]}" "$work/app.zip" "${assets[@]}" \
    --java "$gen" --extra-packages "${packages#:}" -o "$target/app.ap_"
# Puts android:lStar (0x01010647 in API 31 and later) back into androidx.core's ColorStateListItem
# styleable in every R class, so that ColorStateListItem_android_lStar resolves as at run time.
python3 - "$gen" <<'PY'
import pathlib, re, sys
LSTAR = 0x01010647
for path in pathlib.Path(sys.argv[1]).rglob('R.java'):
    text = path.read_text()
    array = re.search(r'(int\[\] ColorStateListItem=\{)([^}]*)(\})', text)
    if not array or 'ColorStateListItem_android_lStar' in text:
        continue
    ids = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', array.group(2))]
    at = sum(1 for i in ids if i < LSTAR)
    ids.insert(at, LSTAR)
    text = text[:array.start(2)] + '\n      ' + ', '.join('0x%08x' % i for i in ids) + '\n    ' + text[array.end(2):]
    def shift(m):
        index = int(m.group(2))
        return m.group(1) + str(index + 1 if index >= at else index) + ';'
    text = re.sub(r'(int ColorStateListItem_\w+=)(\d+);', shift, text)
    text = text.replace('public static final int ColorStateListItem_android_alpha=',
                        'public static final int ColorStateListItem_android_lStar=%d;\n    public static final int ColorStateListItem_android_alpha=' % at, 1)
    path.write_text(text)
PY
