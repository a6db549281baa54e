#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the androidx libraries that maven-dependency-plugin copied into
# target/androidx onto the classpath (target/classes), packages the manifest and all resources with Debian's aapt
# into target/resources.ap_, writes the libraries' R classes, and points Robolectric at the result.
set -euo pipefail
cd "$(dirname "$0")"
out=target
mkdir -p "$out/aar" "$out/classes/com/android/tools" "$out/generated-sources/r" "$out/tmp"
res=(-S src/main/res)
packages=()
for lib in "$out"/androidx/*; do
  if [[ $lib == *.jar ]]; then
    unzip -qo "$lib" -d "$out/classes"
    continue
  fi
  dir="$out/aar/$(basename "$lib" .aar)"
  rm -rf "$dir" && unzip -qo "$lib" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [[ -f $jar ]] && unzip -qo "$jar" -d "$out/classes"
  done
  if [[ -n $(ls -A "$dir/res" 2>/dev/null) ]]; then
    # aapt v1 knows neither the <id name="x"/> form nor android:lStar (API 31, newer than its framework-res).
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' -e '/<attr name="android:lStar"/d' {} +
    res+=(-S "$dir/res")
    packages+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_" -J "$out/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
# The app's own R is src/main/java/com/torvotix/game/R.java; public.xml gives the packaged resources its ids.
rm -f "$out/generated-sources/r/com/torvotix/game/R.java"
cat > "$out/classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.torvotix.game
EOF
