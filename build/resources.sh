#!/usr/bin/env bash
# Makes R and the resources apk with Debian's aapt (../shared/DESIGN.md, Build facts): unpacks each
# aar, puts its classes.jar in target/classes, and writes what Robolectric and the backend stand-in read.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
RES=() ASSETS=() PKGS=""
for a in "$T"/aars/*.aar; do
    d="$T/aar/$(basename "$a" .aar)"
    if [ ! -f "$d/AndroidManifest.xml" ]; then
        mkdir -p "$d" && unzip -qo "$a" -d "$d"
        [ -f "$d/res/values/values.xml" ] && sed -i -E 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' "$d/res/values/values.xml"
        [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$T/classes"
    fi
    [ -d "$d/res" ] && RES+=(-S "$d/res")
    [ -d "$d/assets" ] && ASSETS+=(-A "$d/assets")
    PKGS="$PKGS:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
done
aapt package -f -m -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    "${ASSETS[@]}" --auto-add-overlay --extra-packages "com.baijiayun.groupclassui$PKGS" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$T/student.ap_"
ROOT=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$ROOT/$T/student.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=com.galvovo.student.im
PROPS
# The backend stand-in's certificate for testapi5.example, and the hosts file that points it here.
if [ ! -f "$T/trust.p12" ]; then
    keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=testapi5.example \
        -ext SAN=dns:testapi5.example -keystore "$T/server.p12" -storetype PKCS12 -storepass changeit -noprompt
    keytool -exportcert -alias server -keystore "$T/server.p12" -storepass changeit -file "$T/server.cer"
    keytool -importcert -alias server -file "$T/server.cer" -keystore "$T/trust.p12" -storetype PKCS12 \
        -storepass changeit -noprompt
fi
[ -f "$T/hosts" ] || printf '127.0.0.1 testapi5.example localhost\n' > "$T/hosts"
