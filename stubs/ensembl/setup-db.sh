#!/usr/bin/env bash
# Starts the local MariaDB (127.0.0.1:3306) if needed, loads the made-up Ensembl stand-in
# databases and creates the program's own database `callelix` (user/password callelix).
# Run as root; safe to run again.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
if ! mariadb-admin ping >/dev/null 2>&1; then
  if ! service mariadb start >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld 2>/dev/null || true
    safe=$(command -v mariadbd-safe || command -v mysqld_safe)
    nohup "$safe" --bind-address=127.0.0.1 --port=3306 >/dev/null 2>&1 &
  fi
  for _ in $(seq 30); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
  mariadb-admin ping >/dev/null 2>&1 || { echo "MariaDB did not start" >&2; exit 1; }
fi
mariadb < "$here/ensembl-standin.sql"
mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS callelix;
CREATE USER IF NOT EXISTS 'callelix'@'localhost' IDENTIFIED BY 'callelix';
CREATE USER IF NOT EXISTS 'callelix'@'127.0.0.1' IDENTIFIED BY 'callelix';
GRANT ALL ON callelix.* TO 'callelix'@'localhost', 'callelix'@'127.0.0.1';
SQL
echo "MariaDB ready on 127.0.0.1:3306"
