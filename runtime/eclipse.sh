#!/bin/bash
# Starts the Eclipse runtime that the build assembled in runtime/target/plugins: writes its
# config.ini and launches Equinox with the given application (default: the database explorer).
cd "$(dirname "$0")/target" || exit 1
bundles=
for jar in plugins/*.jar; do
	case "$jar" in
	*/org.eclipse.osgi-[0-9]*|*/org.eclipse.equinox.launcher-*) continue ;;
	*/org.apache.felix.scr-*|*/org.eclipse.equinox.common-*|*/org.eclipse.equinox.event-*) start=@2:start ;;
	*/org.eclipse.core.runtime-*) start=@start ;;
	*) start= ;;
	esac
	bundles="$bundles,reference:file:$PWD/$jar$start"
done
mkdir -p configuration
cat > configuration/config.ini <<INI
osgi.bundles=${bundles#,}
osgi.bundles.defaultStartLevel=4
eclipse.application=${1:-com.privavik.eclipse.sqlexplorer.explorer}
INI
exec java -Dosgi.framework=file:$(ls $PWD/plugins/org.eclipse.osgi-[0-9]*.jar) -jar plugins/org.eclipse.equinox.launcher-*.jar \
	-configuration configuration \
	-data workspace -consoleLog -clearPersistedState
