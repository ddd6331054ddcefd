/*
 * Native provider for com.syrerio.dmunix.ep.providers.DMXFileSystem on Linux.
 * Mount points come from /proc/self/mounts, sizes from statvfs(3).
 */
#include <jni.h>
#include <limits.h>
#include <mntent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/statvfs.h>

/* The mount paths as byte[], each listed once (a path mounted over shows only its top mount). */
JNIEXPORT jobjectArray JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXFileSystem_getMountPoints(JNIEnv *env, jclass cls)
{
    char **dirs = NULL;
    int n = 0, i;
    struct mntent *m;
    jobjectArray result;
    jclass byteArray;
    FILE *f = setmntent("/proc/self/mounts", "r");

    if (f == NULL)
        return NULL;
    while ((m = getmntent(f)) != NULL) {
        for (i = 0; i < n && strcmp(dirs[i], m->mnt_dir) != 0; i++)
            ;
        if (i < n)
            continue;
        dirs = realloc(dirs, (n + 1) * sizeof(char *));
        dirs[n++] = strdup(m->mnt_dir);
    }
    endmntent(f);

    byteArray = (*env)->FindClass(env, "[B");
    result = (*env)->NewObjectArray(env, n, byteArray, NULL);
    for (i = 0; i < n; i++) {
        if (result != NULL) {
            jsize len = (jsize)strlen(dirs[i]);
            jbyteArray b = (*env)->NewByteArray(env, len);
            (*env)->SetByteArrayRegion(env, b, 0, len, (const jbyte *)dirs[i]);
            (*env)->SetObjectArrayElement(env, result, i, b);
            (*env)->DeleteLocalRef(env, b);
        }
        free(dirs[i]);
    }
    free(dirs);
    return result;
}

/* statvfs of the mount point given as bytes without a NUL; 0 on success, -1 otherwise. */
static int statMount(JNIEnv *env, jbyteArray mountPoint, struct statvfs *st)
{
    char path[PATH_MAX];
    jsize len = (*env)->GetArrayLength(env, mountPoint);

    if (len >= PATH_MAX)
        return -1;
    (*env)->GetByteArrayRegion(env, mountPoint, 0, len, (jbyte *)path);
    path[len] = '\0';
    return statvfs(path, st);
}

/*
 * Sizes in KB of 1024 bytes, as df counts them: used = blocks - free, available = blocks free
 * to unprivileged users. -1 when the file system cannot be read.
 */
JNIEXPORT jdouble JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXFileSystem_getTotalKBytes(JNIEnv *env, jclass cls, jbyteArray mp)
{
    struct statvfs st;
    return statMount(env, mp, &st) ? -1 : (double)st.f_blocks * st.f_frsize / 1024;
}

JNIEXPORT jdouble JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXFileSystem_getUsedKBytes(JNIEnv *env, jclass cls, jbyteArray mp)
{
    struct statvfs st;
    return statMount(env, mp, &st) ? -1 : (double)(st.f_blocks - st.f_bfree) * st.f_frsize / 1024;
}

JNIEXPORT jdouble JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXFileSystem_getAvailKBytes(JNIEnv *env, jclass cls, jbyteArray mp)
{
    struct statvfs st;
    return statMount(env, mp, &st) ? -1 : (double)st.f_bavail * st.f_frsize / 1024;
}

/* Inodes as df -i counts them: used = total - free, available = free. */
JNIEXPORT jdouble JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXFileSystem_getTotalInodeNumber(JNIEnv *env, jclass cls, jbyteArray mp)
{
    struct statvfs st;
    return statMount(env, mp, &st) ? -1 : (double)st.f_files;
}

JNIEXPORT jdouble JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXFileSystem_getUsedInodeNumber(JNIEnv *env, jclass cls, jbyteArray mp)
{
    struct statvfs st;
    return statMount(env, mp, &st) ? -1 : (double)(st.f_files - st.f_ffree);
}

JNIEXPORT jdouble JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXFileSystem_getAvailInodeNumber(JNIEnv *env, jclass cls, jbyteArray mp)
{
    struct statvfs st;
    return statMount(env, mp, &st) ? -1 : (double)st.f_ffree;
}
