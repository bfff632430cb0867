#!/usr/bin/env bash
# Builds the library, starts the payment-platform stand-in on 127.0.0.1:8090, runs the example
# against it and stops the stand-in.
#   bash example/run.sh [profile [stand-in options: -rsa <p12> <password> -https <jks> <password>]]
set -eu
cd "$(dirname "$0")/.."
PROFILE=${1:-example/merchant.xml}
shift || true
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
mkdir -p target/example
javac -nowarn -d target/example -cp "$CP" example/HiExample.java
java -cp "$CP" com.brinofen.hctp.stub.HiPlatformStub 8090 key123 "$@" > target/example/platform.log &
STUB=$!
trap 'kill $STUB' EXIT
for i in $(seq 50); do (echo > /dev/tcp/127.0.0.1/8090) 2> /dev/null && break; sleep 0.2; done
java -cp "target/example:$CP" HiExample "$PROFILE"
