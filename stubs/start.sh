#!/usr/bin/env bash
# Starts the stand-in server on the configured port, then MainActivity under Robolectric.
set -e
cd "$(dirname "$0")/.."
port=$(sed -n 's|.*"api_url">http://127.0.0.1:\([0-9]*\)/.*|\1|p' app/src/main/res/values/settings.xml)
mvn -q -ntp test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
if [ "$1" != offline ]; then
    java -cp "target/test-classes:$(cat target/cp.txt)" stub.PlayerServer "$port" stubs/data &
    trap "kill $!" EXIT
fi
mvn -q -ntp surefire:test -Dtest=KioskHost
