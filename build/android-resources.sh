#!/usr/bin/env bash
# Unpacks the aars that Maven copied to <target>/aars, gathers their classes into
# <target>/aar-classes, and runs Debian's aapt over the app's and the aars' resources:
# R classes go to <target>/generated-sources/r, the resource apk to <target>/resources.ap_.
# Usage: android-resources.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)

rm -rf "$target/aar" "$target/aar-classes" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/aar-classes" "$target/generated-sources/r"

packages=()
resdirs=()
for aar in "$target"/aars/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/aar-classes" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 refuses a format on attributes of the android namespace ("already defined").
        find "$dir/res" -name '*.xml' -path '*/values*' -exec \
            sed -i -E -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
                  -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' {} +
        resdirs+=(-S "$dir/res")
    fi
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d '"' -f 2)
    [ -n "$package" ] && packages+=("$package")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd ':')

aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" \
    -A "$base/src/main/assets" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
