#!/usr/bin/env bash
# Run by Maven at generate-sources (see pom.xml), after the AARs were copied to target/aars and
# target/test-aars. It unpacks each AAR and puts its classes on the class path, compiles the app's
# resources with the AARs' ones by Debian's aapt into target/app.ap_ with R for every package, tells
# Robolectric where they are, and makes the keystore that the stand-in web script serves https with.
# Arguments: the framework-res.apk to link against, the keystore and its password.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1 keystore=$2 password=$3
t=$PWD/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

res=() packages=()
for aar in "$t"/aars/*.aar "$t"/test-aars/*.aar; do
    dir=$t/aar/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    case $aar in
        "$t"/test-aars/*) (cd "$t/test-classes" && jar xf "$dir/classes.jar") ;;
        *)
            (cd "$t/classes" && jar xf "$dir/classes.jar")
            if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
            ;;
    esac
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$framework" -J "$t/generated-sources/r" -F "$t/app.ap_" --extra-packages "$extra"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml)
EOF

if [ ! -f "$keystore" ]; then
    names=$(awk '!/^#/ && NF > 1 { print "dns:" $2 }' stubs/hosts | paste -sd,)
    keytool -genkeypair -keystore "$keystore" -storepass "$password" -keypass "$password" -alias stub \
        -keyalg RSA -dname CN=stub -ext "SAN=$names" -validity 3650 >/dev/null
fi
