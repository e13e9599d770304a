#!/usr/bin/env bash
# The Android SDK's resource step, done with Debian's aapt for Maven (called by maven-antrun in pom.xml):
# unpacks the AARs, merges the manifests, makes R.java and resources.ap_, writes Robolectric's
# test_config.properties, and puts the AARs' classes on the compile and test class paths.
# Argument: the class path of com.android.tools.build:manifest-merger.
set -euo pipefail
cd "$(dirname "$0")/.."
PKG=com.fenrolor.topschool.tutortopschool
T=$PWD/target
MERGER_CP=$1

unpack() { # every AAR below $1 into a folder of its own
    for aar in "$1"/*/*.aar; do
        [ -e "$aar" ] || continue
        dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q "$aar" -d "$dir"
    done
}
classes() { # every classes.jar and libs/*.jar below $1 into the class folder $2
    mkdir -p "$2"
    for jar in "$1"/*/*/classes.jar "$1"/*/*/libs/*.jar; do
        [ -e "$jar" ] || continue
        unzip -q -o "$jar" -d "$2" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' \
            'module-info.class' 'META-INF/versions/*'
    done
}

unpack "$T/aars"
unpack "$T/test-aars"

libs=() res=() pkgs=()
for dir in "$T"/aars/*/*/; do
    dir=${dir%/}
    [ -f "$dir/AndroidManifest.xml" ] && libs+=("$dir/AndroidManifest.xml")
    if [ -d "$dir/res" ]; then
        # What aapt v1 can't read in the libraries' resources (the unpacked copies only).
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]+)"[[:space:]]*/>#<attr name="\1"/>#g' {} +
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

mkdir -p "$T/android/assets" "$T/generated-sources/r" "$T/test-config/com/android/tools"
java -cp "$MERGER_CP" com.android.manifmerger.Merger --main src/main/AndroidManifest.xml \
    --libs "$(IFS=:; echo "${libs[*]}")" --placeholder applicationId=$PKG --placeholder packageName=$PKG \
    --remove-tools-declarations --log WARNING --out "$T/android/AndroidManifest.xml"

aapt package -f -m --auto-add-overlay --no-crunch -M "$T/android/AndroidManifest.xml" -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/android/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

cat > "$T/test-config/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$T/android/AndroidManifest.xml
android_merged_assets=$T/android/assets
android_resource_apk=$T/android/resources.ap_
android_custom_package=$PKG
EOF

classes "$T/aars" "$T/classes"
classes "$T/test-aars" "$T/test-classes"
