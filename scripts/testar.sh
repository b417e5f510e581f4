#!/usr/bin/env bash
# Instala e inicia o MariaDB quando ausente, carrega o esquema, compila e roda os testes.
# Roda como root (ou com sudo): usa apt-get, service e o acesso de root do MariaDB.
set -euo pipefail
cd "$(dirname "$0")/.."

if ! command -v mariadbd >/dev/null 2>&1; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin ping --silent >/dev/null 2>&1; then
	service mariadb start >/dev/null
	for _ in $(seq 30); do
		mariadb-admin ping --silent >/dev/null 2>&1 && break
		sleep 1
	done
fi
mariadb < src/main/resources/ubimensagens.sql

mvn -B test
