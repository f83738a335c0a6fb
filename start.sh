#!/usr/bin/env bash
# The start: builds the app, starts the stand-in servers on 127.0.0.1 and runs the app in
# Robolectric from its launcher (StartHost), printing each screen and saving its PNG under
# target/screens. START_TAPS names the views to tap where a screen shows them; START_INTENT (an
# intent URI) starts there instead, as another app would; PROJECT_TYPE chooses the project type.
set -eu
cd "$(dirname "$0")"
mvn -B -q -DskipTests test dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test
cp="target/test-classes:target/classes:$(cat target/cp.txt):target/monitor/x/classes.jar"
java -cp "$cp" backend.Backend 8080 > target/backend.log 2>&1 &
b=$!
java -cp "$cp" backend.PushServer 8081 > target/push.log 2>&1 &
trap 'kill $b $! 2>/dev/null' EXIT
sleep 1
java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native -Dhttp.domain=127.0.0.1 \
	-Dstart.taps="${START_TAPS-btn_guide_in}" ${START_INTENT:+"-Dstart.intent=$START_INTENT"} \
	${PROJECT_TYPE:+"-Dproject.type=$PROJECT_TYPE"} \
	-cp "$cp" \
	com.briverex.remotecontrol.StartHost
