/*
 * Native provider for com.syrerio.dmunix.ep.providers.DMXFile on Linux.
 */
#include <jni.h>
#include <fcntl.h>
#include <grp.h>
#include <pwd.h>
#include <stdio.h>
#include <sys/stat.h>
#include <unistd.h>

/*
 * CRC-32 of a regular file's content, the value java.util.zip.CRC32 gives (reflected polynomial
 * 0xEDB88320, start and final xor 0xFFFFFFFF). -1 when the file cannot be read.
 */
static jlong crc32_of(const char *path)
{
    unsigned long table[256], crc = 0xFFFFFFFFUL;
    unsigned char buf[65536];
    ssize_t n, i;
    int fd, k;

    for (i = 0; i < 256; i++) {
        unsigned long c = (unsigned long)i;
        for (k = 0; k < 8; k++)
            c = (c & 1) ? 0xEDB88320UL ^ (c >> 1) : c >> 1;
        table[i] = c;
    }
    fd = open(path, O_RDONLY);
    if (fd < 0)
        return -1;
    while ((n = read(fd, buf, sizeof buf)) > 0)
        for (i = 0; i < n; i++)
            crc = table[(crc ^ buf[i]) & 0xFF] ^ (crc >> 8);
    close(fd);
    if (n < 0)
        return -1;
    return (jlong)(crc ^ 0xFFFFFFFFUL);
}

/* The ls -l style mode text, e.g. "-rw-r--r--" or "drwxrwxrwt", into out (11 bytes). */
static void mode_text(mode_t m, char *out)
{
    const char *rwx = "rwxrwxrwx";
    int i;

    out[0] = S_ISDIR(m) ? 'd' : S_ISLNK(m) ? 'l' : S_ISCHR(m) ? 'c' : S_ISBLK(m) ? 'b'
           : S_ISFIFO(m) ? 'p' : S_ISSOCK(m) ? 's' : '-';
    for (i = 0; i < 9; i++)
        out[1 + i] = (m & (0400 >> i)) ? rwx[i] : '-';
    if (m & S_ISUID)
        out[3] = (m & S_IXUSR) ? 's' : 'S';
    if (m & S_ISGID)
        out[6] = (m & S_IXGRP) ? 's' : 'S';
    if (m & S_ISVTX)
        out[9] = (m & S_IXOTH) ? 't' : 'T';
    out[10] = '\0';
}

/*
 * Calls provider.fillData once for each named file that exists; a name that cannot be stat'ed is
 * not reported. stat follows symbolic links, so a link reports the file it points to.
 */
JNIEXPORT void JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXFile_getValues(JNIEnv *env, jclass cls, jobject provider,
                                                       jobjectArray fileNames)
{
    jmethodID fill = (*env)->GetMethodID(env, cls, "fillData",
        "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;IJJJJJ)V");
    jsize i, count;

    if (fill == NULL || fileNames == NULL)
        return;
    count = (*env)->GetArrayLength(env, fileNames);
    for (i = 0; i < count; i++) {
        jstring jname = (jstring)(*env)->GetObjectArrayElement(env, fileNames, i);
        const char *name;
        struct stat st;
        struct passwd *pw;
        struct group *gr;
        char owner[32], group[32], mode[11];
        jstring jowner, jgroup, jmode;
        jlong crc;

        if (jname == NULL)
            continue;
        name = (*env)->GetStringUTFChars(env, jname, NULL);
        if (name == NULL)
            return;
        if (stat(name, &st) != 0) {
            (*env)->ReleaseStringUTFChars(env, jname, name);
            (*env)->DeleteLocalRef(env, jname);
            continue;
        }
        /*
         * Owner and group as names, or as the number when it has no name, as ls does. getpwuid
         * and getgrgid share static storage, so the lookups hold the DMXFile class lock.
         */
        snprintf(owner, sizeof owner, "%lu", (unsigned long)st.st_uid);
        snprintf(group, sizeof group, "%lu", (unsigned long)st.st_gid);
        (*env)->MonitorEnter(env, cls);
        pw = getpwuid(st.st_uid);
        jowner = (*env)->NewStringUTF(env, pw != NULL ? pw->pw_name : owner);
        gr = getgrgid(st.st_gid);
        jgroup = (*env)->NewStringUTF(env, gr != NULL ? gr->gr_name : group);
        (*env)->MonitorExit(env, cls);
        mode_text(st.st_mode, mode);
        jmode = (*env)->NewStringUTF(env, mode);
        /* Only a regular file is read: a FIFO or a device could block or never end. */
        crc = S_ISREG(st.st_mode) ? crc32_of(name) : -1;
        (*env)->ReleaseStringUTFChars(env, jname, name);
        if (jowner == NULL || jgroup == NULL || jmode == NULL)
            return;
        (*env)->CallVoidMethod(env, provider, fill, jname, jowner, jgroup, jmode,
                               (jint)(st.st_mode & 07777), (jlong)st.st_size, (jlong)st.st_atime,
                               (jlong)st.st_mtime, (jlong)st.st_ctime, crc);
        if ((*env)->ExceptionCheck(env))
            return;
        (*env)->DeleteLocalRef(env, jowner);
        (*env)->DeleteLocalRef(env, jgroup);
        (*env)->DeleteLocalRef(env, jmode);
        (*env)->DeleteLocalRef(env, jname);
    }
}
