/*
 * Native provider for com.syrerio.dmunix.ep.providers.DMXUser on Linux.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <utmp.h>

/*
 * How many sessions the user has now: the USER_PROCESS records in the utmp file with that name,
 * 0 when there are none or the file cannot be read. The file is read directly rather than through
 * getutent, whose position is shared by the whole process.
 */
JNIEXPORT jint JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXUser_getLogged(JNIEnv *env, jclass cls, jstring user)
{
    struct utmp rec;
    const char *name;
    jint count = 0;
    FILE *f;

    if (user == NULL)
        return 0;
    name = (*env)->GetStringUTFChars(env, user, NULL);
    if (name == NULL)
        return 0;
    f = fopen(_PATH_UTMP, "r");
    if (f != NULL) {
        while (fread(&rec, sizeof rec, 1, f) == 1)
            /* ut_user is not NUL-terminated when the name fills it. */
            if (rec.ut_type == USER_PROCESS && strlen(name) <= sizeof rec.ut_user
                && strncmp(rec.ut_user, name, sizeof rec.ut_user) == 0)
                count++;
        fclose(f);
    }
    (*env)->ReleaseStringUTFChars(env, user, name);
    return count;
}
