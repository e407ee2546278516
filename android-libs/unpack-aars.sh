#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin listed: classes.jar and libs/*.jar of the main
# ones into target/classes, of the test-only ones into target/test-classes. Each res/ and manifest
# is kept under target/aars for aapt (rewritten for aapt v1), with the list of res dirs and of the
# packages whose R classes the library code refers to.
set -e
target="$1"
cd "$target"
rm -rf aars classes test-classes && mkdir -p aars classes test-classes
: > aar-res-dirs.txt
main=$(tr ':' '\n' < main-aars.txt)
all=$(tr ':' '\n' < all-aars.txt)
packages=""
n=0
for aar in $all; do
    n=$((n + 1))
    name=$(basename "$aar" .aar)
    dir="aars/$name"
    unzip -q -o "$aar" -d "$dir"
    out=test-classes
    if grep -qxF "$aar" <<< "$main"; then out=classes; fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -qq -o "$jar" -d "$out" -x 'META-INF/*.kotlin_module' 'META-INF/MANIFEST.MF' 2> /dev/null
        # Kotlin finds top-level functions through these files: give each a unique name.
        mkdir -p "$out/META-INF"
        for module in $(unzip -Z1 "$jar" 'META-INF/*.kotlin_module' 2>/dev/null); do
            unzip -p "$jar" "$module" > "$out/META-INF/$n-$(basename "$jar" .jar)-$(basename "$module")"
        done
    done
    if [ "$out" = classes ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
            's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g; s{(<attr\b[^>]*"android:[^>]*>)}{(my $t = $1) =~ s/\s+format="[^"]*"//; $t}ge' {} +
        find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
        echo "$target/$dir/res" >> aar-res-dirs.txt
        packages="$packages $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done
# The packages whose R the library classes refer to get an R class of their own from aapt.
referenced=$(grep -rhoaE '[A-Za-z0-9_/]+/R\$' classes | sort -u | sed 's/\/R\$$//; s/\//./g')
extra=""
for p in $packages; do
    if grep -qxF "$p" <<< "$referenced"; then extra="$extra:$p"; fi
done
echo "${extra#:}" > extra-packages.txt
