#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, fixes what Debian's aapt (API 29) can't read in their
# resources, and runs aapt once for the app and every library: R.java for each package, and the resource
# APK that Robolectric loads (found through com/android/tools/test_config.properties on the class path).
set -euo pipefail
target="$1"; base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
aars="$target/aars"; unpacked="$target/aar"; classes="$target/classes"; gen="$target/generated-sources/r"
mkdir -p "$unpacked" "$classes" "$gen"
res_args=(); packages=()
for aar in "$aars"/*.aar; do
  name="$(basename "$aar" .aar)"; dir="$unpacked/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes" || true
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"; done
    if [ -d "$dir/res" ]; then
      rm -rf "$dir"/res/*-v31 "$dir"/res/*-v33 "$dir"/res/*-v34
      find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+")( format="[^"]*")#\1#g' \
        -e '/<attr name="android:lStar"/d' \
        -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' \
        -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item type="dimen" name="\1" format="fraction">\2</item>#g'
      find "$dir/res" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -f "$dir/AndroidManifest.xml" ]; then
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
extra="$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)"
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -I "$framework" -J "$gen" -F "$target/resources.apk" \
  --min-sdk-version 21 --target-sdk-version 34 --extra-packages "$extra"
# core's ColorStateListItem lost its android:lStar attr above; its code still reads that index.
find "$gen" -name R.java -print0 | xargs -0 grep -l 'ColorStateListItem_lStar' | while read -r r; do
  grep -q 'ColorStateListItem_android_lStar' "$r" || sed -i -E \
    's#^( *public static final int ColorStateListItem_)lStar( = [0-9]+;)#&\n\1android_lStar\2#' "$r"
done
# aapt 10 has no res/navigation: the graphs live in res/xml, and R.navigation names them there.
app_r="$gen/com/jalmetra/lifepoints/R.java"
navs="$(ls "$base"/src/main/res/xml/*_nav.xml 2>/dev/null | xargs -r -n1 basename | sed 's/\.xml$//')"
if [ -n "$navs" ]; then
  body="$(for n in $navs; do printf '        public static final int %s = R.xml.%s;\n' "$n" "$n"; done)"
  perl -0pi -e 's/\n}\s*$/\n    public static final class navigation {\n'"$body"'\n    }\n}\n/' "$app_r"
fi
mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.jalmetra.lifepoints
PROPS
# View-binding classes (a Gradle feature) for every res/layout file, next to R.
java "$base/build/ViewBindingGenerator.java" "$base/src/main/res" "$gen"
