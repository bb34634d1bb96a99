#!/bin/bash
# Makes R.java for the app and for each library package, and the resource package that Robolectric
# loads (target/resources.ap_), from <src/main>/res and every unpacked library's res.
# Arguments: <src/main> <folder of unpacked AARs> <target>
set -e
main=$1; aars=$2; target=$3
args=(-S "$main/res")
packages=()
for dir in "$aars"/*/; do
    [ -d "$dir/res" ] && args+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$package" ] && packages+=("$package")
done
[ -d "$main/assets" ] && args+=(-A "$main/assets")
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
