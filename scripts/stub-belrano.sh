#!/usr/bin/env bash
# Inicia o stand-in dos web services do Belrano (stubs/) em https://localhost:PORTA (8443 se omitida).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath-stub.txt >&2
exec java -cp "target/test-classes:target/classes:$(cat target/classpath-stub.txt)" br.com.brivevel.stubs.belrano.BelranoStub "$@"
