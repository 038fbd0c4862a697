#!/bin/bash
# Stands in for the vendors' APKs: made the tiny APKs under stubs/www (run by hand, results
# committed): a manifest compiled by aapt (so PackageManager can parse it), v1-signed with a
# throwaway key. Usage: make-apk.sh <file.apk> <package> <versionCode> <label>
set -e
out=$1; pkg=$2; ver=$3; label=$4
tmp=$(mktemp -d); trap 'rm -rf $tmp' EXIT
cat > $tmp/AndroidManifest.xml <<XML
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="$pkg"
    android:versionCode="$ver" android:versionName="$ver.0">
    <uses-sdk android:minSdkVersion="21" android:targetSdkVersion="28"/>
    <application android:label="$label"/>
</manifest>
XML
aapt package -f -M $tmp/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk -F $tmp/u.apk
keytool -genkeypair -keystore $tmp/k.p12 -storetype PKCS12 -storepass stubapk -keypass stubapk -alias apk \
  -keyalg RSA -keysize 2048 -validity 10000 -dname CN=stubapk >/dev/null 2>&1
jarsigner -keystore $tmp/k.p12 -storepass stubapk -sigalg SHA256withRSA -digestalg SHA-256 $tmp/u.apk apk >/dev/null
mkdir -p "$(dirname "$out")"; cp $tmp/u.apk "$out"
