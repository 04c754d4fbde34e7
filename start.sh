#!/usr/bin/env bash
# Starts the Marketly service stand-in (stubs/) and the MIDlet in MicroEmulator's phone window.
# Without a display it starts Xvfb on :99 (look at it with: DISPLAY=:99 import -window root shot.png).
set -euo pipefail
cd "$(dirname "$0")"
PORT="${MARKETLY_PORT:-8080}"
mvn -q -B package -DskipTests -Dmarketly.port="$PORT"
javac -d target/stub stubs/stub/MarketlyStub.java
java -cp target/stub stub.MarketlyStub "$PORT" &
trap 'kill $(jobs -p) 2>/dev/null' EXIT
if [ -z "${DISPLAY:-}" ]; then
  Xvfb :99 -screen 0 800x700x24 >/dev/null 2>&1 &
  export DISPLAY=:99
  sleep 1
fi
ME="$HOME/.m2/repository/org/microemu/microemulator/2.0.4/microemulator-2.0.4.jar"
java -cp "$ME:target/marketly.jar" org.microemu.app.Main --usesystemclassloader \
  de.ixmevo.EbayMain --propertiesjad target/marketly.jad
