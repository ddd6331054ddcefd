/*
 * Stand-in for the OS/400 metrics library DM4METRICS. No OS/400 is to be had here, so every native
 * of the providers.OS400.DM4* classes answers from a plain text file describing a made-up system,
 * named by the environment variable DM4METRICS_DATA and read afresh on each call.
 *
 * One key=value a line; a line starting with # is a comment. The key is <Class>.<method> for a
 * native with no name argument and <Class>.<method>.<argument> for one that takes a name or number,
 * the argument exactly as the caller passes it. Numbers are parsed to the native's return type and
 * array values are comma-separated. An absent key answers null for a string or array, -1 for a
 * number.
 *
 * Logs are repeated keys, one entry a line in file order: DM4HistoryLog.message=<job>;<message
 * id>;<text>, DM4ManagementCentral.event=<text> and DM4JobLog.message.<job>=<type>;<text>. The
 * history buffer of a poller keeps how many entries it was given, so each poll answers only the
 * entries appended since.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <ctype.h>

#define MAXLINE 4096
#define MAXITEMS 512

/* Copies the value of the next line of key in f into out (MAXLINE bytes); 0 when there is none. */
static int next(FILE *f, const char *key, char *out)
{
    size_t len = strlen(key);
    char line[MAXLINE];

    while (f != NULL && fgets(line, sizeof line, f) != NULL) {
        line[strcspn(line, "\r\n")] = '\0';
        if (line[0] != '#' && strncmp(line, key, len) == 0 && line[len] == '=') {
            strcpy(out, line + len + 1);
            return 1;
        }
    }
    return 0;
}

/* The data file, opened and read past the first n lines of key; NULL when it cannot be read. */
static FILE *after(const char *key, int n)
{
    const char *path = getenv("DM4METRICS_DATA");
    char v[MAXLINE];
    FILE *f = path == NULL ? NULL : fopen(path, "r");

    while (n-- > 0)
        next(f, key, v);
    return f;
}

static void finish(FILE *f)
{
    if (f != NULL)
        fclose(f);
}

/* Copies the value of key into out (MAXLINE bytes); 0 when the key is absent. */
static int lookup(const char *key, char *out)
{
    FILE *f = after(key, 0);
    int found = next(f, key, out);

    finish(f);
    return found;
}

/* The value of <key>, or of <key>.<arg> when a name argument is given. */
static int get(JNIEnv *env, const char *key, jstring arg, char *out)
{
    char full[MAXLINE];
    const char *s;

    if (arg == NULL)
        return lookup(key, out);
    s = (*env)->GetStringUTFChars(env, arg, NULL);
    snprintf(full, sizeof full, "%s.%s", key, s);
    (*env)->ReleaseStringUTFChars(env, arg, s);
    return lookup(full, out);
}

/* The value of <key>.<number>. */
static int getAt(const char *key, int n, char *out)
{
    char full[MAXLINE];

    snprintf(full, sizeof full, "%s.%d", key, n);
    return lookup(full, out);
}

static jstring text(JNIEnv *env, int found, const char *v)
{
    return found ? (*env)->NewStringUTF(env, v) : NULL;
}

static double number(int found, const char *v)
{
    char *end;
    double d;

    if (!found)
        return -1;
    d = strtod(v, &end);
    return end == v ? -1 : d;
}

/* Splits v in place at its commas into trimmed items; returns their count. */
static int split(char *v, char **items)
{
    int n = 0;
    char *p;

    for (p = strtok(v, ","); p != NULL && n < MAXITEMS; p = strtok(NULL, ",")) {
        char *e = p + strlen(p);

        while (*p == ' ')
            p++;
        while (e > p && e[-1] == ' ')
            *--e = '\0';
        if (*p != '\0')
            items[n++] = p;
    }
    return n;
}

static jobjectArray strings(JNIEnv *env, char **items, int n)
{
    jobjectArray a = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
    int i;

    for (i = 0; i < n; i++)
        (*env)->SetObjectArrayElement(env, a, i, (*env)->NewStringUTF(env, items[i]));
    return a;
}

static jobjectArray list(JNIEnv *env, int found, char *v)
{
    char *items[MAXITEMS];

    return found ? strings(env, items, split(v, items)) : NULL;
}

/* A name selects itself; ABC* selects the names starting ABC; *ALL selects every name. */
static int selects(const char *pattern, const char *name)
{
    size_t n = strlen(pattern);

    if (strcmp(pattern, "*ALL") == 0)
        return 1;
    if (n > 0 && pattern[n - 1] == '*')
        return strncmp(pattern, name, n - 1) == 0;
    return strcmp(pattern, name) == 0;
}

/* Whether one of the Java strings in names selects name. */
static int selected(JNIEnv *env, jobjectArray names, const char *name)
{
    int i, hit = 0;
    jsize n = names == NULL ? 0 : (*env)->GetArrayLength(env, names);

    for (i = 0; i < n && !hit; i++) {
        jstring s = (jstring)(*env)->GetObjectArrayElement(env, names, i);
        const char *p;

        if (s == NULL)
            continue;
        p = (*env)->GetStringUTFChars(env, s, NULL);
        hit = selects(p, name);
        (*env)->ReleaseStringUTFChars(env, s, p);
        (*env)->DeleteLocalRef(env, s);
    }
    return hit;
}

/*
 * The names of the list <cls>.getEnumeration, in its order, that one of names selects: the name
 * itself, or, with by set, its value under <cls>.<by>.<name>. null when none is selected.
 */
static jobjectArray enumeration(JNIEnv *env, const char *cls, const char *by, jobjectArray names)
{
    char key[MAXLINE], v[MAXLINE], other[MAXLINE];
    char *items[MAXITEMS];
    int i, n, k = 0;

    snprintf(key, sizeof key, "%s.getEnumeration", cls);
    if (!lookup(key, v))
        return NULL;
    n = split(v, items);
    snprintf(key, sizeof key, "%s.%s", cls, by == NULL ? "" : by);
    for (i = 0; i < n; i++) {
        const char *name = items[i];

        if (by != NULL) {
            jstring s = (*env)->NewStringUTF(env, items[i]);

            name = get(env, key, s, other) ? other : "";
            (*env)->DeleteLocalRef(env, s);
        }
        if (selected(env, names, name))
            items[k++] = items[i];
    }
    return k > 0 ? strings(env, items, k) : NULL;
}

#define NAME(cls, m) Java_com_syrerio_dmunix_ep_providers_OS400_##cls##_##m
#define KEY(cls, m) #cls "." #m

/* Natives by argument and return type; each answers the key of its class and method. */
#define STR1(cls, m) JNIEXPORT jstring JNICALL NAME(cls, m)(JNIEnv *env, jclass c, jstring a) \
    { char v[MAXLINE]; return text(env, get(env, KEY(cls, m), a, v), v); }
#define STRN(cls, m) JNIEXPORT jstring JNICALL NAME(cls, m)(JNIEnv *env, jclass c, jint a) \
    { char v[MAXLINE]; return text(env, getAt(KEY(cls, m), a, v), v); }
#define NUM0(type, cls, m) JNIEXPORT type JNICALL NAME(cls, m)(JNIEnv *env, jclass c) \
    { char v[MAXLINE]; return (type)number(get(env, KEY(cls, m), NULL, v), v); }
#define NUM1(type, cls, m) JNIEXPORT type JNICALL NAME(cls, m)(JNIEnv *env, jclass c, jstring a) \
    { char v[MAXLINE]; return (type)number(get(env, KEY(cls, m), a, v), v); }
#define NUMN(type, cls, m) JNIEXPORT type JNICALL NAME(cls, m)(JNIEnv *env, jclass c, jint a) \
    { char v[MAXLINE]; return (type)number(getAt(KEY(cls, m), a, v), v); }
/* The history buffer of DM4Cpu is not needed here: its getters answer from the file alone. */
#define NUMH(type, cls, m) JNIEXPORT type JNICALL NAME(cls, m)(JNIEnv *env, jclass c, jbyteArray h) \
    { char v[MAXLINE]; return (type)number(get(env, KEY(cls, m), NULL, v), v); }
#define LIST1(cls, m) JNIEXPORT jobjectArray JNICALL NAME(cls, m)(JNIEnv *env, jclass c, jstring a) \
    { char v[MAXLINE]; return list(env, get(env, KEY(cls, m), a, v), v); }
#define ENUM(cls) JNIEXPORT jobjectArray JNICALL NAME(cls, getEnumeration)(JNIEnv *env, jclass c, jobjectArray a) \
    { return enumeration(env, #cls, NULL, a); }

STR1(DM4SystemValue, getValue)

STR1(DM4OutputQueue, getStatus)
NUM1(jint, DM4OutputQueue, getNumberOfFiles)
NUM1(jint, DM4OutputQueue, getNumberStartedWriters)
STR1(DM4OutputQueue, getWriterJobStatus)
STR1(DM4OutputQueue, getPrinterDeviceName)
STR1(DM4OutputQueue, getOperatorControlled)
STR1(DM4OutputQueue, getDataQueueName)
STR1(DM4OutputQueue, getAuthority)
STR1(DM4OutputQueue, getAuthorityToCheck)
STR1(DM4OutputQueue, getRemoteSystemName)
STR1(DM4OutputQueue, getRemotePrinterQueue)
STR1(DM4OutputQueue, getSpooledFilesASPAttribute)
NUM1(jint, DM4OutputQueue, getSpooledFilesASP)
ENUM(DM4OutputQueue)

NUM1(jint, DM4Object, getObjectSize)
STR1(DM4Object, getObjectOwner)
STR1(DM4Object, getLastChangedDate)
STR1(DM4Object, getLastUsedDate)

STR1(DM4TCPIPService, getServiceStatus)

NUM0(jint, DM4System, getUsersSignedOn)
NUM0(jint, DM4System, getUsersTemporarilySignedOff)
NUM0(jint, DM4System, getUsersSuspendedBySystemRequest)
NUM0(jint, DM4System, getUsersSuspendedByGroupJobs)
NUM0(jint, DM4System, getUsersSignedOffWithWaitingPrinterOutput)
NUM0(jint, DM4System, getBatchJobsWaitingForMessage)
NUM0(jint, DM4System, getBatchJobsRunning)
NUM0(jint, DM4System, getBatchJobsHeldWhileRunning)
NUM0(jint, DM4System, getBatchJobsWaitingToRun)
NUM0(jint, DM4System, getBatchJobsHeldOnJobQueue)
NUM0(jint, DM4System, getBatchJobsOnHeldJobQueue)
NUM0(jint, DM4System, getBatchJobsOnUnassignedQueue)
NUM0(jint, DM4System, getBatchJobsEndedWithWaitingPrinterOutput)
NUM0(jint, DM4System, getJobsInSystem)
NUM0(jfloat, DM4System, getPermanentAddressesPct)
NUM0(jfloat, DM4System, getTemporaryAddressesPct)
NUM0(jint, DM4System, getSystemASPMbytes)
NUM0(jfloat, DM4System, getSystemASPUsedPct)
NUM0(jint, DM4System, getTotalAuxiliaryStorageMbytes)
NUM0(jint, DM4System, getTotalAuxiliaryStorageAvailableMbytes)
NUM0(jint, DM4System, getUnprotectedStorageUsedMBytes)
NUM0(jint, DM4System, getMaximumUnprotectedStorageUsedMBytes)

STR1(DM4Subsystem, getStatus)
NUM1(jint, DM4Subsystem, getMaximumActiveJobs)
NUM1(jint, DM4Subsystem, getCurrentActiveJobs)
STR1(DM4Subsystem, getSignonDeviceFileQualifiedName)
LIST1(DM4Subsystem, getCurrentJobs)
ENUM(DM4Subsystem)

NUMH(jint, DM4Cpu, initDm4Cpu)
NUMH(jfloat, DM4Cpu, getBasicAverageCPUPct)
NUMH(jfloat, DM4Cpu, getBasicInteractiveCPUPct)
NUMH(jfloat, DM4Cpu, getDatabaseCapabilityCPUPct)
NUMH(jfloat, DM4Cpu, getSecondaryWorkloadsCPUPct)
NUM0(jfloat, DM4Cpu, getInteractiveThresholdPct)
NUM0(jfloat, DM4Cpu, getInteractiveLimitPct)
NUM0(jfloat, DM4Cpu, getDatabaseThresholdPct)
NUM0(jfloat, DM4Cpu, getDatabaseLimitPct)
NUM0(jint, DM4Cpu, getNumberOfProcessors)

NUMN(jint, DM4ASP, getTotalMBytes)
NUMN(jint, DM4ASP, getTotalAvailableMBytes)
NUMN(jint, DM4ASP, getProtectedMBytes)
NUMN(jint, DM4ASP, getProtectedAvailableMBytes)
NUMN(jint, DM4ASP, getUnprotectedMBytes)
NUMN(jint, DM4ASP, getUnprotectedAvailableMBytes)
NUMN(jint, DM4ASP, getOverflowStorageMBytes)
NUMN(jint, DM4ASP, getNumberDiskUnits)
NUMN(jint, DM4ASP, getAllocatedToSystemStorageMBytes)
STRN(DM4ASP, getAssignedDisks)

/* DM4ASP's list of ASP numbers, as int[]. */
JNIEXPORT jintArray JNICALL NAME(DM4ASP, getEnumeration)(JNIEnv *env, jclass c)
{
    char v[MAXLINE];
    char *items[MAXITEMS];
    jint nums[MAXITEMS];
    jintArray a;
    int i, n;

    if (!lookup("DM4ASP.getEnumeration", v))
        return NULL;
    n = split(v, items);
    for (i = 0; i < n; i++)
        nums[i] = atoi(items[i]);
    a = (*env)->NewIntArray(env, n);
    (*env)->SetIntArrayRegion(env, a, 0, n, nums);
    return a;
}

STR1(DM4TCPIPInterface, getInterfaceStatus)

NUM1(jint, DM4JobQueue, getNumberOfJobs)
STR1(DM4JobQueue, getJobQueueStatus)
STR1(DM4JobQueue, getSubsystemName)

/* DM4JobQueue takes subsystem names: the job queues whose subsystem one of them selects. */
JNIEXPORT jobjectArray JNICALL NAME(DM4JobQueue, getEnumeration)(JNIEnv *env, jclass c, jobjectArray a)
{
    return enumeration(env, "DM4JobQueue", "getSubsystemName", a);
}

NUM1(jint, DM4Disk, getDriveCapacityMBytes)
NUM1(jint, DM4Disk, getDriveAvailableMBytes)
STR1(DM4Disk, getDiskProtectionType)
STR1(DM4Disk, getMirroredUnitProtected)
NUM1(jint, DM4Disk, getDiskNumber)
ENUM(DM4Disk)

NUM1(jint, DM4StoragePool, getTotalSizeMBytes)
NUM1(jint, DM4StoragePool, getMachinePortionMBytes)
NUM1(jint, DM4StoragePool, getActivityLevel)
NUM1(jfloat, DM4StoragePool, getDatabaseFaults)
NUM1(jfloat, DM4StoragePool, getNonDatabaseFaults)
NUM1(jfloat, DM4StoragePool, getDatabasePages)
NUM1(jfloat, DM4StoragePool, getNonDatabasePages)
NUM1(jfloat, DM4StoragePool, getActiveToWaitTransitions)
NUM1(jfloat, DM4StoragePool, getWaitToIneligibleTransitions)
NUM1(jfloat, DM4StoragePool, getActiveToIneligibleTransitions)
ENUM(DM4StoragePool)

STR1(DM4NetworkAttribute, getValue)

STR1(DM4ConfigurationObject, getStatus)
ENUM(DM4ConfigurationObject)

STR1(DM4Job, getStatus)
STR1(DM4Job, getActiveJobStatus)
STR1(DM4Job, getEndingJobStatus)
STR1(DM4Job, getTypeCommaSubtype)
NUM1(jfloat, DM4Job, getCpuUsage)
NUM1(jlong, DM4Job, getAuxiliaryIO)
NUM1(jint, DM4Job, getPriority)
NUM1(jint, DM4Job, getSystemPoolNumber)
NUM1(jint, DM4Job, getThreadCount)
STR1(DM4Job, getSubsystemDescriptionName)
ENUM(DM4Job)

/* The logs: history log, job log and management central events, new since the last poll. */

/*
 * Whether s matches pattern, * matching any run of characters. Case is ignored: the ILTs
 * upper-case their patterns, not the logs.
 */
static int matches(const char *pattern, const char *s)
{
    if (*pattern == '*')
        return matches(pattern + 1, s) || (*s != '\0' && matches(pattern, s + 1));
    if (*pattern == '\0')
        return *s == '\0';
    return toupper((unsigned char)*pattern) == toupper((unsigned char)*s) && matches(pattern + 1, s + 1);
}

/*
 * Whether a pair keys[i], patterns[i] takes an entry of name with the texts a and b (b may be
 * NULL): the key selects name (as selects does, or with generic unset only when equal) and the
 * pattern matches a or b. The "!" pairs the ILTs put for unusable MatchParms are skipped.
 */
static int paired(JNIEnv *env, jobjectArray keys, jobjectArray patterns, const char *name,
                  const char *a, const char *b, int generic)
{
    int i, hit = 0;
    jsize n = (*env)->GetArrayLength(env, keys);

    for (i = 0; i < n && !hit; i++) {
        jstring ks = (jstring)(*env)->GetObjectArrayElement(env, keys, i);
        jstring ps = (jstring)(*env)->GetObjectArrayElement(env, patterns, i);
        const char *k = (*env)->GetStringUTFChars(env, ks, NULL);
        const char *p = (*env)->GetStringUTFChars(env, ps, NULL);

        hit = strcmp(k, "!") != 0 && (generic ? selects(k, name) : strcmp(k, name) == 0)
            && (matches(p, a) || (b != NULL && matches(p, b)));
        (*env)->ReleaseStringUTFChars(env, ks, k);
        (*env)->ReleaseStringUTFChars(env, ps, p);
        (*env)->DeleteLocalRef(env, ks);
        (*env)->DeleteLocalRef(env, ps);
    }
    return hit;
}

/* Cuts s at its first ';' and returns what follows ("" when there is no ';'). */
static char *cut(char *s)
{
    char *p = strchr(s, ';');

    if (p == NULL)
        return s + strlen(s);
    *p = '\0';
    return p + 1;
}

/* The history buffer h holds, as a jint at its start, how many entries were already reported. */
static int seen(JNIEnv *env, jbyteArray h)
{
    jint n = 0;

    (*env)->GetByteArrayRegion(env, h, 0, sizeof n, (jbyte *)&n);
    return n;
}

static void mark(JNIEnv *env, jbyteArray h, jint n)
{
    (*env)->SetByteArrayRegion(env, h, 0, sizeof n, (jbyte *)&n);
}

/* Marks in h every entry of key the file holds now as reported. */
static void markAll(JNIEnv *env, jbyteArray h, const char *key)
{
    char v[MAXLINE];
    int n = 0;
    FILE *f = after(key, 0);

    while (next(f, key, v))
        n++;
    finish(f);
    mark(env, h, n);
}

/* The k strdup'ed items as a String[], null when there are none; frees them. */
static jobjectArray collected(JNIEnv *env, char **items, int k)
{
    jobjectArray a = k > 0 ? strings(env, items, k) : NULL;

    while (k > 0)
        free(items[--k]);
    return a;
}

NUM0(jint, DM4ManagementCentral, getServerJobStatus)
NUM0(jint, DM4ManagementCentral, getCollectionServicesJobStatus)

JNIEXPORT void JNICALL NAME(DM4ManagementCentral, initMC)(JNIEnv *env, jclass c, jbyteArray h)
{
    markAll(env, h, "DM4ManagementCentral.event");
}

/* Forgets the mark: the next poll would report every event again. */
JNIEXPORT void JNICALL NAME(DM4ManagementCentral, cleanup)(JNIEnv *env, jclass c, jbyteArray h)
{
    mark(env, h, 0);
}

/* The events logged since the last poll. */
JNIEXPORT jobjectArray JNICALL NAME(DM4ManagementCentral, getEventsSent)(JNIEnv *env, jclass c, jbyteArray h)
{
    char v[MAXLINE];
    char *items[MAXITEMS];
    int i = seen(env, h), k = 0;
    FILE *f = after("DM4ManagementCentral.event", i);

    for (; next(f, "DM4ManagementCentral.event", v); i++)
        if (k < MAXITEMS)
            items[k++] = strdup(v);
    finish(f);
    mark(env, h, i);
    return collected(env, items, k);
}

JNIEXPORT jint JNICALL NAME(DM4HistoryLog, initDM4HistoryLog)(JNIEnv *env, jclass c, jbyteArray h)
{
    markAll(env, h, "DM4HistoryLog.message");
    return 0;
}

/*
 * The history messages logged since the last poll that a pair takes (its key selecting the job,
 * its pattern matching the message id or text): one <job>;<message id> record each, or, with jobs
 * set, the names of their jobs, once each.
 */
static jobjectArray history(JNIEnv *env, jobjectArray keys, jobjectArray patterns, jbyteArray h, int jobs)
{
    char v[MAXLINE], record[MAXLINE];
    char *items[MAXITEMS];
    int i = seen(env, h), j, k = 0;
    FILE *f = after("DM4HistoryLog.message", i);

    for (; next(f, "DM4HistoryLog.message", v); i++) {
        char *id = cut(v), *text = cut(id);

        if (!paired(env, keys, patterns, v, id, text, 1))
            continue;
        snprintf(record, sizeof record, "%s;%s", v, id);
        for (j = 0; jobs && j < k && strcmp(items[j], v) != 0; j++)
            ;
        if (k < MAXITEMS && (!jobs || j == k))
            items[k++] = strdup(jobs ? v : record);
    }
    finish(f);
    mark(env, h, i);
    return collected(env, items, k);
}

JNIEXPORT jobjectArray JNICALL NAME(DM4HistoryLog, getListOfJobs)(JNIEnv *env, jclass c,
    jobjectArray keys, jobjectArray patterns, jbyteArray h)
{
    return history(env, keys, patterns, h, 1);
}

JNIEXPORT jobjectArray JNICALL NAME(DM4HistoryLog, getEnumeration)(JNIEnv *env, jclass c,
    jobjectArray keys, jobjectArray patterns, jbyteArray h)
{
    return history(env, keys, patterns, h, 0);
}

/* How many messages of the job's log a pair takes (type equal, pattern matching the text). */
JNIEXPORT jint JNICALL NAME(DM4JobLog, getFoundCount)(JNIEnv *env, jclass c, jstring job,
    jobjectArray types, jobjectArray patterns)
{
    char key[MAXLINE], v[MAXLINE];
    const char *s = (*env)->GetStringUTFChars(env, job, NULL);
    int n = 0;
    FILE *f;

    snprintf(key, sizeof key, "DM4JobLog.message.%s", s);
    (*env)->ReleaseStringUTFChars(env, job, s);
    for (f = after(key, 0); next(f, key, v);) {
        char *text = cut(v);

        n += paired(env, types, patterns, v, text, NULL, 0);
    }
    finish(f);
    return n;
}
