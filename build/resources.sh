#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the aars onto the
# classpath, runs Debian's aapt over the app's and the aars' resources (R.java and the
# resource apk) and writes the test config that hands them to Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk

# each aar: classes (and bundled jars) onto the classpath, res/ to aapt
rm -rf "$target/aar"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes"
res_args=()
packages=(com.sydato.ui com.sydato.chat com.sydato.kcr.android com.sydato.common com.sydato.attendees com.sydato.chameleon com.sydato.survey)
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    unzip -q -o "$aar" -d "$dir"
    classes="$target/classes"
    case "$name" in monitor-*) classes="$target/test-classes" ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

# another build type than the shipped one (mvn -Dbuild.type=0: the normal build) overrides it
build_type=()
if [ -n "${1:-}" ]; then
    mkdir -p "$target/build-type/values"
    echo "<resources><integer name=\"build_type\">$1</integer></resources>" > "$target/build-type/values/build_type.xml"
    build_type=(-S "$target/build-type")
fi

# R.java for the app and every other R package, and the resource apk
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${build_type[@]}" -S src/main/res "${res_args[@]}" "${assets[@]}" \
    -I "$framework" -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"

# Robolectric finds the app's resources through this classpath file
mkdir -p "$target/test-config/com/android/tools"
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.sydato.android
PROPS
