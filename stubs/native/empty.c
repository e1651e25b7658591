/* Stand-in for the camera SDK's native libraries (nplayer, alu, play): the build makes each of them
 * from this empty file so that System.loadLibrary succeeds; the SDK's calls go to com.dratelor.Jni
 * in stubs/java, which answers them in Java. */
