#!/bin/sh
# Starts the program as a user runs it: the server stand-in on loopback, and MainMidlet in MicroEmulator's
# phone window (under Xvfb when there is no display). Usage: ./run.sh [port]   (builds first)
set -e
cd "$(dirname "$0")"
PORT=${1:-8085}
mvn -q -B -DskipTests package
# the stand-in works on a copy of its data (users, tables, mail.log), kept between runs
[ -d target/stubdata ] || cp -r stubs/data target/stubdata
java -cp target/max-client-stubs.jar stubserver.StubServer "$PORT" target/stubdata &
SERVER=$!
trap 'kill $SERVER' EXIT INT TERM
X=""
if [ -z "$DISPLAY" ]; then
	X="xvfb-run -a"
fi
$X java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -Dmicroedition.pim.version=1.0 \
	-cp target/lib/microemulator.jar:target/max-client-stubs.jar \
	org.microemu.app.Main --appclasspath target/max-client.jar Evsavan.j2me.MainMidlet
