#!/usr/bin/env bash
# Prepares the Android build on a plain JVM (run by Maven in generate-sources):
#  - unpacks the AARs that copy-dependencies put in target/aar-files and target/test-aar-files,
#    and puts their classes into target/classes or target/test-classes;
#  - runs Debian's aapt once: R for the app package and each library package, and the resources APK
#    that Robolectric reads through com/android/tools/test_config.properties;
#  - makes the server stand-in's key pair (target/stand-in.p12) for loopback HTTPS; none is committed.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$(pwd)
T=$ROOT/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/aars" "$T/test-aars" "$T/generated-sources/r"

extract() { # zip, destination
    if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (mkdir -p "$2" && cd "$2" && jar xf "$1"); fi
}

unpack() { # aar dir, unpack dir, classes dir
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        dest=$2/$name
        if [ ! -f "$dest/.done" ] || [ "$aar" -nt "$dest/.done" ]; then
            rm -rf "$dest"; extract "$aar" "$dest"
            for jar in "$dest/classes.jar" "$dest"/libs/*.jar; do
                [ -f "$jar" ] && extract "$jar" "$3"
            done
            touch "$dest/.done"
        fi
    done
}
unpack "$T/aar-files" "$T/aars" "$T/classes"
unpack "$T/test-aar-files" "$T/test-aars" "$T/test-classes"
rm -rf "$T/classes/META-INF" "$T/test-classes/META-INF"

RES=(-S "$ROOT/src/main/res")
PKGS=()
for dir in "$T"/aars/*/; do
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES+=(-S "${dir}res"); fi
    if [ -s "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M "$ROOT/src/main/AndroidManifest.xml" "${RES[@]}" -A "$ROOT/src/main/assets" \
    -I "$FRAMEWORK" --extra-packages "$EXTRA" \
    -J "$T/generated-sources/r" -F "$T/app-resources.ap_"

if [ ! -f "$T/stand-in.p12" ]; then
    keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 \
        -dname CN=localhost -ext SAN=dns:localhost,ip:127.0.0.1 \
        -storetype PKCS12 -keystore "$T/stand-in.p12" -storepass changeit -keypass changeit >/dev/null 2>&1
fi
