#!/usr/bin/env bash
# Turns the Android libraries that Maven copied to target/aar-files into what javac and
# Robolectric need: their classes in target/classes, R.java for the app and each library,
# the resource apk, and com/android/tools/test_config.properties that points Robolectric at it.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
cd "$target"
rm -rf aar generated-sources/r && mkdir -p aar generated-sources/r classes test-classes/com/android/tools assets tmp

for f in aar-files/*.aar; do
    name=$(basename "$f" .aar)
    unzip -q -o "$f" -d "aar/$name"
    # androidx.test's aars, which Robolectric needs, are for the tests only.
    case "$name" in monitor-*|espresso-*) out=test-classes ;; *) out=classes ;; esac
    for jar in "aar/$name/classes.jar" aar/"$name"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null
    done
done

# Three things in these libraries' resources that aapt 1 rejects.
find aar -path '*/res/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
find aar -path '*/res/values*' -name '*.xml' -path '*constraintlayout*' \
    -exec sed -i -E 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' {} +
find aar -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -path '*material*' -exec sed -i 's#"@id/#"@+id/#g' {} +

res=() packages=()
for d in aar/*; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res[@]}" \
    --custom-package com.welnetec.excel_reader \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J generated-sources/r -F resources.ap_

cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=com.welnetec.excel_reader
PROPS
