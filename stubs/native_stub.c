/* Stand-in for the native libraries tts and tbt that MainApplication loads: the speech and
 * turn-by-turn engines are devices' code that can't run here, so this empty library only lets
 * System.loadLibrary succeed; the Java stand-ins in stubs/ do their work. */
