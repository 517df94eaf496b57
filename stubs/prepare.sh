#!/usr/bin/env bash
# Build step (called by Maven in generate-sources): Maven can't unpack an AAR, so this unzips each one,
# puts its classes where javac and surefire see them, runs aapt over the app's and the AARs' resources
# to make R and the resource APK Robolectric reads, and makes the replacement server's certificate.
set -euo pipefail
aars=$1 gen=$2 framework=$3 classes=$4 testclasses=$5
top=$(cd "$(dirname "$0")/.." && pwd)
target=$(dirname "$aars")
mkdir -p "$gen" "$classes" "$testclasses/com/android/tools" "$target/tmp"
res=() pkgs=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  case $(basename "$aar") in androidx.*) out=$testclasses ;; *) out=$classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
  done
  if [ "$out" = "$classes" ]; then
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$top/src/main/res" "${res[@]}" -A "$top/src/main/assets" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$gen" -F "$target/resources.ap_"
cat > "$testclasses/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.galvodor.moneybhaskar
PROPS
ks=$target/stub-server.jks
if [ ! -f "$ks" ]; then
  san=$(grep -v '^#' "$top/stubs/hosts" | awk '{print "dns:"$2}' | paste -sd, -)
  keytool -genkeypair -keystore "$ks" -storepass changeit -keypass changeit -alias server -keyalg RSA \
    -dname CN=localhost -ext "san=$san" -validity 3650 >/dev/null 2>&1
fi
