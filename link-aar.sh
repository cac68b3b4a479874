#!/usr/bin/env bash
# Run by the build (exec-maven-plugin): puts the classes of the AARs that Maven copied to target/aar
# on the class path, and links their resources and the app's with Debian's aapt2 into R and a resource APK.
set -e
cd target
rm -rf aar/x aar/res && mkdir -p aar/x aar/res classes test-classes/com/android/tools generated-sources/r
overlays=() packages=()
for aar in aar/main/*.aar aar/test/*.aar; do
  name=$(basename "$aar" .aar) out=classes
  [[ $aar == aar/test/* ]] && out=test-classes
  unzip -qo "$aar" -d "aar/x/$name"
  for jar in "aar/x/$name/classes.jar" "aar/x/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  if [ $out = classes ] && [ -d "aar/x/$name/res" ]; then
    aapt2 compile --dir "aar/x/$name/res" -o "aar/res/$name.zip"
    overlays+=(-R "aar/res/$name.zip")
    packages+=("$(grep -o 'package="[^"]*"' "aar/x/$name/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
aapt2 compile --dir ../src/main/res -o aar/res/app.zip
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest ../src/main/AndroidManifest.xml \
  --auto-add-overlay "${overlays[@]}" -R aar/res/app.zip --java generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -o app-res.apk
echo "android_resource_apk=$PWD/app-res.apk" > test-classes/com/android/tools/test_config.properties
