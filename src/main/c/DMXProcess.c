/*
 * Native provider for com.syrerio.dmunix.ep.providers.DMXProcess on Linux: one ProcData for each
 * process in /proc.
 */
#include <jni.h>
#include <ctype.h>
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

/* A process's CPU ticks at a sample; the start time tells a reused pid from the old process. */
typedef struct {
    int pid;
    unsigned long long start;
    unsigned long long ticks;
} Sample;

/* The previous call's samples, sorted by pid, and its time in seconds since boot. */
static Sample *prevSamples = NULL;
static int prevCount = 0;
static double prevTime = -1;

static int by_pid(const void *a, const void *b)
{
    return ((const Sample *)a)->pid - ((const Sample *)b)->pid;
}

/* The whole of a /proc file, NUL-terminated, in malloc'ed memory; *len is its length. */
static char *read_all(const char *path, size_t *len)
{
    FILE *f = fopen(path, "r");
    size_t size = 4096, n = 0, got;
    char *buf;

    if (f == NULL)
        return NULL;
    buf = malloc(size);
    while (buf != NULL && (got = fread(buf + n, 1, size - n - 1, f)) > 0) {
        n += got;
        if (n + 1 == size) {
            char *bigger = realloc(buf, size *= 2);
            if (bigger == NULL)
                free(buf);
            buf = bigger;
        }
    }
    fclose(f);
    if (buf != NULL) {
        buf[n] = '\0';
        *len = n;
    }
    return buf;
}

/*
 * A Java String from bytes that need not be valid UTF-8 (a command line can hold any), decoded by
 * new String(byte[]) in the platform charset.
 */
static jstring jstr(JNIEnv *env, const char *s)
{
    static jclass stringClass = NULL;
    static jmethodID init = NULL;
    jsize len = (jsize)strlen(s);
    jbyteArray bytes;
    jstring result;

    if (stringClass == NULL) {
        jclass local = (*env)->FindClass(env, "java/lang/String");
        if (local == NULL)
            return NULL;
        init = (*env)->GetMethodID(env, local, "<init>", "([B)V");
        stringClass = (jclass)(*env)->NewGlobalRef(env, local);
        (*env)->DeleteLocalRef(env, local);
    }
    bytes = (*env)->NewByteArray(env, len);
    if (bytes == NULL)
        return NULL;
    (*env)->SetByteArrayRegion(env, bytes, 0, len, (const jbyte *)s);
    result = (jstring)(*env)->NewObject(env, stringClass, init, bytes);
    (*env)->DeleteLocalRef(env, bytes);
    return result;
}

/* Sets the String field of obj to the text. */
static void setText(JNIEnv *env, jobject obj, jfieldID field, const char *text)
{
    jstring s = jstr(env, text);

    (*env)->SetObjectField(env, obj, field, s);
    (*env)->DeleteLocalRef(env, s);
}

/*
 * The terminal name from the tty_nr field of /proc/<pid>/stat, as ps shows it: "pts/N" for the
 * pseudo terminals (majors 136-143), "ttyN" and "ttySN" for major 4, the device numbers
 * "major,minor" for any other, "" for none.
 */
static void tty_name(int tty, char *out, size_t size)
{
    int major = (tty >> 8) & 0xfff;
    int minor = (tty & 0xff) | ((tty >> 12) & 0xfff00);

    if (tty == 0)
        out[0] = '\0';
    else if (major >= 136 && major <= 143)
        snprintf(out, size, "pts/%d", (major - 136) * 256 + minor);
    else if (major == 4 && minor < 64)
        snprintf(out, size, "tty%d", minor);
    else if (major == 4)
        snprintf(out, size, "ttyS%d", minor - 64);
    else
        snprintf(out, size, "%d,%d", major, minor);
}

/* Sets processes to a new ArrayList of ProcData, one for each process now in /proc. */
JNIEXPORT void JNICALL
Java_com_syrerio_dmunix_ep_providers_DMXProcess_getProcesses(JNIEnv *env, jobject self)
{
    jclass selfClass = (*env)->GetObjectClass(env, self);
    jclass listClass = (*env)->FindClass(env, "java/util/ArrayList");
    jclass procClass = (*env)->FindClass(env, "com/syrerio/dmunix/ep/providers/ProcData");
    jmethodID listInit, listAdd, procInit;
    jfieldID fName, fBasename, fArguments, fPpid, fUid, fGid, fEuid, fEgid, fStatus, fMemUsed,
        fPercent, fTerminal, fProcesses;
    jobject list;
    Sample *samples = NULL;
    int count = 0, capacity = 0;
    double hz = (double)sysconf(_SC_CLK_TCK), now;
    struct timespec ts;
    struct dirent *entry;
    DIR *dir;

    if (listClass == NULL || procClass == NULL)
        return;
    listInit = (*env)->GetMethodID(env, listClass, "<init>", "()V");
    listAdd = (*env)->GetMethodID(env, listClass, "add", "(Ljava/lang/Object;)Z");
    procInit = (*env)->GetMethodID(env, procClass, "<init>", "(I)V");
    fName = (*env)->GetFieldID(env, procClass, "name", "Ljava/lang/String;");
    fBasename = (*env)->GetFieldID(env, procClass, "basename", "Ljava/lang/String;");
    fArguments = (*env)->GetFieldID(env, procClass, "arguments", "Ljava/lang/String;");
    fPpid = (*env)->GetFieldID(env, procClass, "ppid", "I");
    fUid = (*env)->GetFieldID(env, procClass, "uid", "I");
    fGid = (*env)->GetFieldID(env, procClass, "gid", "I");
    fEuid = (*env)->GetFieldID(env, procClass, "euid", "I");
    fEgid = (*env)->GetFieldID(env, procClass, "egid", "I");
    fStatus = (*env)->GetFieldID(env, procClass, "status", "Ljava/lang/String;");
    fMemUsed = (*env)->GetFieldID(env, procClass, "memUsed", "I");
    fPercent = (*env)->GetFieldID(env, procClass, "percentProcessorTime", "F");
    fTerminal = (*env)->GetFieldID(env, procClass, "terminal", "Ljava/lang/String;");
    fProcesses = (*env)->GetFieldID(env, selfClass, "processes", "Ljava/util/ArrayList;");
    if ((*env)->ExceptionCheck(env))
        return;
    list = (*env)->NewObject(env, listClass, listInit);
    if (list == NULL)
        return;

    /* CLOCK_BOOTTIME counts from boot, as the start times in /proc/<pid>/stat do. */
    clock_gettime(CLOCK_BOOTTIME, &ts);
    now = ts.tv_sec + ts.tv_nsec / 1e9;
    dir = opendir("/proc");
    if (dir == NULL)
        return;

    /* Every DMXProcess shares the previous samples, so the class lock guards them. */
    (*env)->MonitorEnter(env, selfClass);
    while ((entry = readdir(dir)) != NULL) {
        char path[64], comm[256], exe[4096], state[64] = "", tty[32], *statLine, *status, *cmdline;
        char *p, *line;
        const char *name, *base;
        int pid, ppid = 0, ttyNr = 0, uid = 0, gid = 0, euid = 0, egid = 0, memUsed = 0;
        unsigned long long utime = 0, stime = 0, start = 0;
        size_t len, i;
        ssize_t exeLen;
        float percent;
        Sample *prev, key;
        jobject pd;

        if (!isdigit((unsigned char)entry->d_name[0]))
            continue;
        pid = atoi(entry->d_name);

        /* stat: "pid (comm) state ppid pgrp session tty_nr ... utime stime ... starttime ..." */
        snprintf(path, sizeof path, "/proc/%d/stat", pid);
        statLine = read_all(path, &len);
        if (statLine == NULL)
            continue;    /* the process has ended */
        p = strrchr(statLine, ')');    /* comm may itself hold spaces and parentheses */
        line = strchr(statLine, '(');
        if (p == NULL || line == NULL
            || sscanf(p + 2, "%*c %d %*d %*d %d %*d %*u %*u %*u %*u %*u %llu %llu %*d %*d %*d %*d %*d %*d %llu",
                      &ppid, &ttyNr, &utime, &stime, &start) != 5) {
            free(statLine);
            continue;
        }
        len = (size_t)(p - line - 1) < sizeof comm ? (size_t)(p - line - 1) : sizeof comm - 1;
        memcpy(comm, line + 1, len);
        comm[len] = '\0';
        free(statLine);

        /* status: the real and effective ids, the state text and the resident memory. */
        snprintf(path, sizeof path, "/proc/%d/status", pid);
        status = read_all(path, &len);
        if (status == NULL)
            continue;
        for (line = status; line != NULL && *line != '\0'; line = p != NULL ? p + 1 : NULL) {
            p = strchr(line, '\n');
            if (strncmp(line, "Uid:", 4) == 0)
                sscanf(line + 4, "%d %d", &uid, &euid);
            else if (strncmp(line, "Gid:", 4) == 0)
                sscanf(line + 4, "%d %d", &gid, &egid);
            else if (strncmp(line, "VmRSS:", 6) == 0)
                sscanf(line + 6, "%d", &memUsed);
            else if (strncmp(line, "State:", 6) == 0)
                sscanf(line + 6, " %*c (%63[^)])", state);
        }
        free(status);
        /* The kernel's state word capitalized: "Running", "Sleeping", "Zombie", ... */
        state[0] = (char)toupper((unsigned char)state[0]);

        /*
         * name is the executable's path when it can be read; else argv[0]; else, for a kernel
         * thread, the comm name. basename is the executable's base name, or the comm name when the
         * executable cannot be read.
         */
        snprintf(path, sizeof path, "/proc/%d/cmdline", pid);
        cmdline = read_all(path, &len);
        if (cmdline == NULL) {
            cmdline = strdup("");
            len = 0;
        }
        snprintf(path, sizeof path, "/proc/%d/exe", pid);
        exeLen = readlink(path, exe, sizeof exe - 1);
        if (exeLen > 0) {
            exe[exeLen] = '\0';
            name = exe;
            base = strrchr(exe, '/') != NULL ? strrchr(exe, '/') + 1 : exe;
        } else {
            snprintf(exe, sizeof exe, "%s", cmdline);    /* argv[0], up to the first NUL */
            name = exe[0] != '\0' ? exe : comm;
            base = comm;
        }

        /* cmdline holds the arguments NUL-separated (none for a kernel thread): join with spaces. */
        while (len > 0 && cmdline[len - 1] == '\0')
            len--;
        for (i = 0; i < len; i++)
            if (cmdline[i] == '\0')
                cmdline[i] = ' ';
        cmdline[len] = '\0';

        /*
         * Percent of one CPU: the ticks used since the previous call over the time since it, or,
         * for a process new since then (or on the first call), since the process started.
         */
        key.pid = pid;
        prev = prevSamples == NULL ? NULL
             : bsearch(&key, prevSamples, prevCount, sizeof(Sample), by_pid);
        if (prev != NULL && prev->start == start && now > prevTime)
            percent = (float)(100.0 * (utime + stime - prev->ticks) / hz / (now - prevTime));
        else if (now > start / hz)
            percent = (float)(100.0 * (utime + stime) / hz / (now - start / hz));
        else
            percent = 0;
        if (count == capacity) {
            Sample *bigger = realloc(samples, (capacity + 256) * sizeof(Sample));
            if (bigger != NULL) {
                samples = bigger;
                capacity += 256;
            }
        }
        if (count < capacity) {
            samples[count].pid = pid;
            samples[count].start = start;
            samples[count].ticks = utime + stime;
            count++;
        }

        pd = (*env)->NewObject(env, procClass, procInit, (jint)pid);
        if (pd == NULL) {
            free(cmdline);
            break;
        }
        tty_name(ttyNr, tty, sizeof tty);
        (*env)->SetIntField(env, pd, fPpid, ppid);
        (*env)->SetIntField(env, pd, fUid, uid);
        (*env)->SetIntField(env, pd, fGid, gid);
        (*env)->SetIntField(env, pd, fEuid, euid);
        (*env)->SetIntField(env, pd, fEgid, egid);
        (*env)->SetIntField(env, pd, fMemUsed, memUsed);
        (*env)->SetFloatField(env, pd, fPercent, percent);
        setText(env, pd, fName, name);
        setText(env, pd, fBasename, base);
        setText(env, pd, fArguments, cmdline);
        setText(env, pd, fStatus, state);
        setText(env, pd, fTerminal, tty);
        free(cmdline);
        if ((*env)->ExceptionCheck(env))
            break;
        (*env)->CallBooleanMethod(env, list, listAdd, pd);
        (*env)->DeleteLocalRef(env, pd);
        if ((*env)->ExceptionCheck(env))
            break;
    }
    closedir(dir);

    /* This call's samples become the previous ones for the next call. */
    if (count > 0)
        qsort(samples, count, sizeof(Sample), by_pid);
    free(prevSamples);
    prevSamples = samples;
    prevCount = count;
    prevTime = now;
    (*env)->MonitorExit(env, selfClass);

    if (!(*env)->ExceptionCheck(env))
        (*env)->SetObjectField(env, self, fProcesses, list);
}
