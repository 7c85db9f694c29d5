#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs (their classes into target/classes, the
# test-only ones into target/test-classes), makes R with Debian's aapt for the app and for each AAR
# package that uses its R, packs resources and assets for Robolectric and writes its test config.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=() pkgs=

unpack() { # $1 = aar, $2 = where its classes go
    local d=$T/aar/$(basename "$1" .aar)
    if [ ! -d "$d" ]; then
        unzip -q -o "$1" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$j" ]; then unzip -qq -o "$j" -d "$2"; fi
        done
        if [ -d "$d/res" ]; then
            # aapt v10 knows API 29: drop newer qualifiers, and patch forms it rejects.
            find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
            find "$d/res" -name '*.xml' -exec sed -i \
                -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' \
                -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' {} +
            mkdir -p "$d/res/values"
            { echo '<resources>'
              { grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$d/res" || true; } | sort -u | sed 's#@+id/\(.*\)#<item type="id" name="\1"/>#'
              echo '</resources>'; } > "$d/res/values/aar_ids.xml"
        fi
    fi
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        pkgs+=${pkgs:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    fi
    return 0
}

runtime=$(tr ':' '\n' < "$T/aars-runtime.txt")
for aar in $runtime; do unpack "$aar" "$T/classes"; done
for aar in $(tr ':' '\n' < "$T/aars-test.txt"); do
    grep -qxF "$aar" <<< "$runtime" || unpack "$aar" "$T/test-classes"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    -A src/main/assets -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$pkgs"
javac -nowarn -encoding UTF-8 -d "$T/classes" $(find "$T/generated-sources/r" -name R.java)

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.valvivik.thuoclobandohungcat
EOF
