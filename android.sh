#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aar into target/classes, then has Debian's aapt make R for the app and the support libraries.
set -e
cd target
mkdir -p classes generated-sources/r
for aar in aar/*.aar; do
  dir=${aar%.aar}
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd classes && unzip -qo "../$jar" || true)
  done
done
rm -f classes/META-INF/MANIFEST.MF
res=""
for lib in design appcompat-v7 recyclerview-v7 coordinatorlayout support-media-compat transition support-compat cardview-v7; do
  res="$res -S $(echo aar/com.android.support.$lib-*/res)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages android.support.design:android.support.v7.appcompat:android.support.v7.recyclerview:android.support.coordinatorlayout:android.support.mediacompat:android.support.transition:android.support.compat:android.support.v7.cardview \
  -J generated-sources/r -F resources.ap_
