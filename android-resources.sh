#!/usr/bin/env bash
# Build step run by Maven: unpacks each AAR copied to <target>/aar, puts its classes.jar on the
# class path (<target>/classes), makes R and the resource package with Debian's aapt from
# src/main/res and the AARs' res, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
target=$1
res=(); packages=()
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then (cd "$target/classes" && jar xf "$dir/classes.jar"); fi
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/app.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=csv.file.reader
PROPS
