#!/usr/bin/env bash
# Build step run by Maven in generate-sources: puts the classes of the AAR dependencies on the
# class paths and makes R (the app's and the libraries') and target/resources.ap_ with aapt.
set -euo pipefail
cd "$(dirname "$0")"
target=target
mkdir -p "$target/classes" "$target/test-classes" "$target/aar-res" "$target/generated-sources/r"

res=(-S src/main/res)
packages=()
# unpack AAR FILE: its classes into folder OUT, its resources beside the others
unpack() {
    local aar=$1 out=$2 name tmp
    name=$(basename "$aar" .aar)
    tmp=$target/aar-res/$name
    rm -rf "$tmp" && mkdir -p "$tmp"
    unzip -qo "$aar" -d "$tmp"
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [ -d "$tmp/res" ] && [ -n "$(find "$tmp/res" -type f)" ]; then
        res+=(-S "$tmp/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -n 1)")
    fi
}
for aar in "$target"/aar/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aar-test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/test-classes"; done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" "${assets[@]}" \
    --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
