#!/usr/bin/env bash
# Maven puts no AAR on a class path: unpack each AAR that the build copied to $1/aars, put its classes
# into the output folder, and build R and the packaged resources with aapt from our res/ and the AARs' res/.
set -e
out=$1; classes=$2; frameworkres=$3
pkgs=; res=
mkdir -p "$classes" "$out/generated-sources/r"
for aar in "$out"/aars/*.aar; do
    d=${aar%.aar}
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && (cd "$d" && jar xf "$aar")
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && (cd "$classes" && jar xf "$j")
        done
        rm -rf "$classes/META-INF"
    fi
    # material-dialogs: only a field type uses it, and its res needs appcompat, which is not here
    case "$d" in */core-0.9.6.0) continue ;; esac
    [ -d "$d/res" ] && res="$res -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" -M src/main/AndroidManifest.xml \
    -S src/main/res $res -I "$frameworkres" -J "$out/generated-sources/r" -F "$out/resources.ap_"
mkdir -p "$classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.ixralio.collegedaily\n' \
    "$PWD/src/main/AndroidManifest.xml" "$out/resources.ap_" > "$classes/com/android/tools/test_config.properties"
