#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (their classes onto the class path), builds R and the
# resource package with Debian's aapt, and writes the file that tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f $FW ]; then
    echo "aapt and framework-res.apk are missing: apt-get install aapt android-framework-res" >&2
    exit 1
fi
res=()
pkgs=()
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    out=$T/classes
    case $name in androidx.*) out=$T/test-classes ;; esac
    if [ ! -f "$dir.done" ] || [ ! -d $out ]; then
        rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
        mkdir -p $out
        if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d $out && rm -rf $out/META-INF; fi
        touch "$dir.done"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$extra" -I $FW -A src/main/assets -J $T/generated-sources/r -F $T/resources.ap_
here=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_resource_apk=$here/$T/resources.ap_
android_merged_assets=$here/src/main/assets
android_custom_package=com.telbenix.emoji
PROPS
