#!/usr/bin/env bash
# Executa uma operação do UBIMensagens pela classe de início:
#   assinar-stage "aaaa-mm-dd hh:mm:ss.ffffff" | assinar-lote N | enviar-lote N | consultar-lote N
# O banco pode ser trocado em JAVA_OPTS: -Dubimensagens.jdbc.url=... -Dubimensagens.jdbc.usuario=... -Dubimensagens.jdbc.senha=...
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >&2
exec java ${JAVA_OPTS:-} -cp "target/classes:$(cat target/classpath.txt)" br.com.brivevel.ubiesocial.UBIMensagensMain "$@"
