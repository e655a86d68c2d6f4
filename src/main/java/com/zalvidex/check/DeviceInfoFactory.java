/*
 * Builds a RequestPair describing the device and the running app each time get() is called. The
 * static create method wires in suppliers for the environment checks, settings lookups,
 * identifiers and ABI data. get() then polls those suppliers and also reads display metrics,
 * package and application info and Build fields. It splits the results into a SearchQuery (screen,
 * identifiers, build properties) and a RequestOptions (check flags, signing and permission hashes,
 * version and install data, locale). Check suppliers return Result values, so a throwing check
 * becomes a false value plus a shared failure flag rather than an exception.
 */
package com.zalvidex.check;

import android.Manifest;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.content.res.Configuration;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.dralafen.TokenParam;
import com.dralafen.RequestPair;
import com.app.digest.DigestAlgorithm;
import com.app.digest.FileDigest;
import com.app.iterables.Catchers;
import com.app.iterables.Mapper;
import com.app.iterables.Optional;
import com.app.iterables.Result;
import com.app.iterables.TransformedIterable;
import com.app.iterables.Supplier;
import com.b.a.payload.Payload;
import com.app.options.SharedCharsets;
import com.app.options.RequestOptions;
import com.app.options.SearchQuery;
import com.guard.env.probe.checks.DebugCheck;
import com.guard.env.probe.checks.DeveloperOptionsCheck;
import com.guard.env.probe.checks.MockLocationCheck;
import com.guard.env.probe.checks.RootCheck;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * Each get() call re-reads every supplier, so two calls can give different pairs if permissions,
 * settings or check outcomes change between them.
 */
final class DeviceInfoFactory implements Supplier<RequestPair> {

    // Result code of the environment checks that is reported as false.
    private static final int NEGATIVE_RESULT = 957534961;

    /**
     * Evaluated once when the class loads. Every value is a Build string except TIME, whose long
     * is turned into its decimal text; SERIAL is absent here and is added per call in get().
     */
    private static final Map<String, String> BUILD_PROPERTIES = RequestOptions.mapOf(
        new AbstractMap.SimpleEntry<>("BOOTLOADER", Build.BOOTLOADER),
        new AbstractMap.SimpleEntry<>("BOARD", Build.BOARD),
        new AbstractMap.SimpleEntry<>("BRAND", Build.BRAND),
        new AbstractMap.SimpleEntry<>("DEVICE", Build.DEVICE),
        new AbstractMap.SimpleEntry<>("DISPLAY", Build.DISPLAY),
        new AbstractMap.SimpleEntry<>("FINGERPRINT", Build.FINGERPRINT),
        new AbstractMap.SimpleEntry<>("HARDWARE", Build.HARDWARE),
        new AbstractMap.SimpleEntry<>("HOST", Build.HOST),
        new AbstractMap.SimpleEntry<>("ID", Build.ID),
        new AbstractMap.SimpleEntry<>("MANUFACTURER", Build.MANUFACTURER),
        new AbstractMap.SimpleEntry<>("MODEL", Build.MODEL),
        new AbstractMap.SimpleEntry<>("PRODUCT", Build.PRODUCT),
        new AbstractMap.SimpleEntry<>("TAGS", Build.TAGS),
        new AbstractMap.SimpleEntry<>("TIME", Long.toString(Build.TIME)),
        new AbstractMap.SimpleEntry<>("TYPE", Build.TYPE),
        new AbstractMap.SimpleEntry<>("USER", Build.USER));

    /**
     * Package-private rather than private because the static lookups findPackageInfo and
     * findApplicationInfo reach it through the instance they are given.
     */
    final PackageManager packageManager;

    private final Context context;
    /**
     * Each Result holds the check's boolean or the Exception it threw; get() reads a failure as
     * false and records it in anyCheckFailed.
     */
    private final Supplier<Result<Boolean, Exception>> rootedSupplier;
    private final Supplier<Result<Boolean, Exception>> adbEnabledSupplier;
    private final Supplier<Result<Boolean, Exception>> developmentSettingsSupplier;
    private final Supplier<Result<Boolean, Exception>> debuggableSupplier;
    private final Supplier<Result<Boolean, Exception>> mockLocationSupplier;
    /**
     * create passes a constant false here, so isTablet is not what feeds the SearchQuery.
     */
    private final Supplier<Boolean> tabletSupplier;
    private final Mapper<String, String> settingsStringLookup;
    private final Supplier<String> advertisingIdSupplier;
    private final Supplier<String> deviceIdSupplier;
    private final Supplier<String> serialNumberSupplier;
    private final Supplier<Integer> sdkVersionSupplier;
    private final Supplier<Payload[]> abisSupplier;
    private final Resources resources;

    /**
     * Each environment check is wrapped in Catchers.attempt so an Exception thrown at call time is
     * captured in the Result; a check counts as true for any return code other than
     * NEGATIVE_RESULT.
     */
    @SuppressLint("MissingPermission")
    static Supplier<RequestPair> create(Context context, ContentResolver contentResolver, Resources resources, PackageManager packageManager, AccountManager accountManager) {
        // Arguments follow the constructor's order, so the constant false lands in tabletSupplier
        // and the mock-location check comes after it. The serial number lambda reads the value
        // anew on every get() rather than once here.
        return new DeviceInfoFactory(
            context,
            resources,
            packageManager,
            Catchers.attempt(() -> RootCheck.check(context) != NEGATIVE_RESULT, Exception.class),
            Catchers.attempt(() -> DeveloperOptionsCheck.checkAdb(context) != NEGATIVE_RESULT, Exception.class),
            Catchers.attempt(() -> DeveloperOptionsCheck.checkDevelopmentSettings(context) != NEGATIVE_RESULT, Exception.class),
            Catchers.attempt(() -> DebugCheck.check(context) != NEGATIVE_RESULT, Exception.class),
            () -> Boolean.FALSE,
            Catchers.attempt(() -> MockLocationCheck.check(context) != NEGATIVE_RESULT, Exception.class),
            SettingLookup.create(contentResolver),
            AccountInfoSupplier.create(accountManager),
            DeviceIdSupplier.instance(),
            () -> serialNumber(context),
            IntegerSource.getInstance(),
            StackTraceSnapshot.create());
    }

    /**
     * Only stores the collaborators; none of them is called until get().
     */
    private DeviceInfoFactory(Context context, Resources resources, PackageManager packageManager, Supplier<Result<Boolean, Exception>> rootedSupplier, Supplier<Result<Boolean, Exception>> adbEnabledSupplier, Supplier<Result<Boolean, Exception>> developmentSettingsSupplier, Supplier<Result<Boolean, Exception>> debuggableSupplier, Supplier<Boolean> tabletSupplier, Supplier<Result<Boolean, Exception>> mockLocationSupplier, Mapper<String, String> settingsStringLookup, Supplier<String> advertisingIdSupplier, Supplier<String> deviceIdSupplier, Supplier<String> serialNumberSupplier, Supplier<Integer> sdkVersionSupplier, Supplier<Payload[]> abisSupplier) {
        this.context = context;
        this.resources = resources;
        this.packageManager = packageManager;
        this.rootedSupplier = rootedSupplier;
        this.adbEnabledSupplier = adbEnabledSupplier;
        this.developmentSettingsSupplier = developmentSettingsSupplier;
        this.debuggableSupplier = debuggableSupplier;
        this.tabletSupplier = tabletSupplier;
        this.mockLocationSupplier = mockLocationSupplier;
        this.settingsStringLookup = settingsStringLookup;
        this.advertisingIdSupplier = advertisingIdSupplier;
        this.deviceIdSupplier = deviceIdSupplier;
        this.serialNumberSupplier = serialNumberSupplier;
        this.sdkVersionSupplier = sdkVersionSupplier;
        this.abisSupplier = abisSupplier;
    }

    @SuppressLint("PackageManagerGetSignatures")
    @Override
    public final RequestPair get() {
        String deviceId;
        Optional<String> advertisingId;
        DisplayMetrics metrics = resources.getDisplayMetrics();
        deviceId = deviceIdSupplier.get();
        // The advertising-id supplier is called only when GET_ACCOUNTS is not denied; otherwise
        // the field is sent as an empty Optional.
        if (context.checkCallingOrSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_DENIED) {
            advertisingId = Optional.of(advertisingIdSupplier.get());
        } else {
            advertisingId = Optional.empty();
        }
        String packageName = context.getPackageName();
        // A NameNotFoundException from findPackageInfo becomes an empty Optional. Every value
        // derived from packageInfo below (signatures, permissions hash, install times, version
        // code and name) is then empty too.
        Optional<PackageInfo> packageInfo = Result.ofValue(packageName)
            .flatMap(Catchers.mapOrCatch(PackageInfoLookup.create(this), PackageManager.NameNotFoundException.class)).toOptional();
        // Signatures can be null even when the lookup succeeds, so they pass through toOptional
        // before hashing.
        Optional<Iterable<TokenParam>> appSignatures = packageInfo
            .flatMap(DeviceInfoFactory::toOptional)
            .map(DeviceInfoFactory::signatureHashes);
        Optional<String> permissionsHash = packageInfo.map(DeviceInfoFactory::permissionsHash);
        Optional<Long> firstInstallTime = packageInfo.map(info -> info.firstInstallTime);
        Optional<Long> lastUpdateTime = packageInfo.map(info -> info.lastUpdateTime);
        Optional<Integer> versionCode = packageInfo.map(PackageIntMapper.getInstance());
        Optional<String> versionName = packageInfo.flatMap(PackageVersionMapper.getInstance());
        // Application info is looked up separately and reduced by AppInfoMapper; it is empty in
        // the same missing-package case.
        Optional appInfo = Result.ofValue(packageName)
            .flatMap(Catchers.mapOrCatch(ApplicationInfoLookup.create(this), PackageManager.NameNotFoundException.class)).toOptional()
            .flatMap(AppInfoMapper.getInstance());
        // A null installer name gives an empty Optional. Otherwise the name's UTF-8 bytes are
        // hashed and the digest is turned back into a string.
        Optional installerPackageName = Optional.ofNullable(packageManager.getInstallerPackageName(packageName))
            .map(StringBytesMapper.getInstance()).map(DigestAlgorithm.hasher()).map(BytesToStringMapper.getInstance());
        // Copying into a new HashMap keeps the per-call SERIAL entry out of the static map that
        // every call shares.
        Map<String, String> advertisingIdFactoryExtraProperties = new HashMap<>(BUILD_PROPERTIES);
        advertisingIdFactoryExtraProperties.put("SERIAL", serialNumberSupplier.get());
        // All five checks run before the flag below is derived, so one throwing check does not
        // stop the others from being evaluated.
        Result<Boolean, Exception> debuggable = debuggableSupplier.get();
        Result<Boolean, Exception> adbEnabled = adbEnabledSupplier.get();
        Result<Boolean, Exception> developmentSettingsOn = developmentSettingsSupplier.get();
        Result<Boolean, Exception> isRooted = rootedSupplier.get();
        Result<Boolean, Exception> mockLocation = mockLocationSupplier.get();
        // Example: the root check throws and the others return false. isRooted then reads false
        // while anyCheckFailed is true, so a check that could not run stays distinguishable from
        // one that returned false.
        boolean anyCheckFailed = debuggable.isFailure() || isRooted.isFailure() || adbEnabled.isFailure()
            || developmentSettingsOn.isFailure() || mockLocation.isFailure();
        // Network info is fetched inside this call, and a SocketException yields an empty Optional
        // instead of aborting the pair.
        SearchQuery searchQuery = new SearchQuery(
            metrics.widthPixels,
            metrics.heightPixels,
            debuggable.orElse(Boolean.FALSE).booleanValue(),
            tabletSupplier.get().booleanValue(),
            ((Result) Catchers.attemptDeferred(NetworkInfoSupplier.instance(), SocketException.class).get()).toOptional(),
            settingsStringLookup.map(Settings.Secure.ANDROID_ID),
            advertisingIdFactoryExtraProperties,
            advertisingId,
            deviceId);
        // orElse(false) means a failed check reports false here; its failure shows only through
        // anyCheckFailed.
        boolean adbEnabledValue = adbEnabled.orElse(Boolean.FALSE).booleanValue();
        boolean developmentSettingsOnValue = developmentSettingsOn.orElse(Boolean.FALSE).booleanValue();
        boolean isRootedValue = isRooted.orElse(Boolean.FALSE).booleanValue();
        boolean mockLocationValue = mockLocation.orElse(Boolean.FALSE).booleanValue();
        int sdkVersion = sdkVersionSupplier.get().intValue();
        Payload[] abis = abisSupplier.get();
        // A null default locale is replaced with Locale.ROOT so RequestOptions always receives a
        // value.
        Locale locale = Locale.getDefault();
        if (locale == null) {
            locale = Locale.ROOT;
        }
        RequestOptions requestOptions = new RequestOptions(
            adbEnabledValue,
            developmentSettingsOnValue,
            isRootedValue,
            mockLocationValue,
            anyCheckFailed,
            appSignatures,
            installerPackageName,
            sdkVersion,
            permissionsHash,
            abis,
            versionCode,
            versionName,
            firstInstallTime,
            lastUpdateTime,
            appInfo,
            locale);
        return new RequestPair(searchQuery, requestOptions);
    }

    /**
     * Each signature becomes one TokenParam through signatureHash.
     */
    private static Iterable<TokenParam> signatureHashes(Signature[] signatures) {
        return TransformedIterable.transform(DeviceInfoFactory::signatureHash, signatures);
    }

    private static TokenParam signatureHash(Signature signature) {
        // The certificate bytes are hashed with DigestAlgorithm.signatureHasher and Base64-encoded
        // with NO_WRAP, so the token contains no line breaks.
        return new TokenParam(Base64.encodeToString(DigestAlgorithm.signatureHasher().map(signature.toByteArray()), Base64.NO_WRAP));
    }

    // MD5 over the sorted requested permissions, or "" when the package requests none.
    private static String permissionsHash(PackageInfo info) {
        if (info.requestedPermissions == null) {
            return "";
        }
        // The TreeSet sorts and drops duplicates, so the same permissions listed in any order give
        // the same digest.
        byte[] digest = FileDigest.digestAll(DigestAlgorithm.MD5, new TreeSet<>(Arrays.asList(info.requestedPermissions)));
        return toHex(digest);
    }

    // Lower-case hex, two digits per byte.
    private static String toHex(byte[] bytes) {
        // The capacity is exact because each byte yields two characters.
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The & 0xf after the shift undoes sign extension. For byte 0xAB (-85), -85 >> 4 is -6
            // and -6 & 0xf is 10, giving 'a'; the low nibble 11 gives 'b', so the result is "ab".
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }

    // Digest of the APK at sourceDir, falling back to publicSourceDir.
    static Optional apkDigest(ApplicationInfo info) {
        Mapper fileDigest = FileMapper.getInstance();
        // A null sourceDir gives an empty Optional without touching the file system; FileMapper
        // decides whether a present path yields a digest.
        Optional digest = Optional.ofNullable(info.sourceDir).map(File::new).flatMap(fileDigest);
        Supplier fallback = () -> publicSourceDigest(info, fileDigest);
        // publicSourceDir is consulted only when the primary path produced nothing.
        if (!digest.isPresent()) {
            digest = (Optional) fallback.get();
        }
        // Whichever path succeeded, the digest bytes are turned into a string the same way.
        return digest.map(BytesToStringMapper.getInstance());
    }

    static Optional digestOf(File file) {
        // Digests the file with MD5; an IOException while reading it becomes an empty Optional
        // instead of propagating.
        return ((Result) Catchers.biOrCatch(FileDigester.getInstance(), IOException.class).map(DigestAlgorithm.MD5, file)).toOptional();
    }

    private static Optional publicSourceDigest(ApplicationInfo info, Mapper fileDigest) {
        return Optional.ofNullable(info.publicSourceDir).map(File::new).flatMap(fileDigest);
    }

    static String secureSetting(ContentResolver contentResolver, String name) {
        String value = Settings.Secure.getString(contentResolver, name);
        // Settings.Secure.getString returns null for an unset key, and callers get "" instead.
        if (value == null) {
            value = "";
        }
        return value;
    }

    @SuppressLint("MissingPermission")
    private static String serialNumber(Context context) {
        // Build.getSerial needs API level O (26) and READ_PHONE_STATE. If either is missing, the
        // older Build.SERIAL field is used instead.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_DENIED
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String serial = Build.getSerial();
            // Both branches map null to "", so the SERIAL entry added in get() is never null.
            if (serial == null) {
                serial = "";
            }
            return serial;
        }
        String serial = Build.SERIAL;
        if (serial == null) {
            serial = "";
        }
        return serial;
    }

    /**
     * A real loaded-class count is never negative, so -1 marks that the call threw a
     * RuntimeException.
     */
    static Integer loadedClassCount() {
        try {
            return Debug.getLoadedClassCount();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static PackageInfo findPackageInfo(DeviceInfoFactory source, String packageName) throws PackageManager.NameNotFoundException {
        // GET_PERMISSIONS and GET_SIGNATURES make the system fill requestedPermissions and
        // signatures. Without them, permissionsHash would return "" and appSignatures would be
        // empty.
        return source.packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS | PackageManager.GET_SIGNATURES);
    }

    static ApplicationInfo findApplicationInfo(DeviceInfoFactory source, String packageName) throws PackageManager.NameNotFoundException {
        // Flags of 0 fetch the base ApplicationInfo, which already carries the sourceDir and
        // publicSourceDir that apkDigest reads.
        return source.packageManager.getApplicationInfo(packageName, 0);
    }

    // The signing certificates; empty when the package info carries none.
    static Optional<Signature[]> toOptional(PackageInfo info) {
        return Optional.ofNullable(info.signatures);
    }

    /**
     * Returns the int versionCode boxed, so it can flow through Optional.map.
     */
    static Integer getPackageIndex(PackageInfo info) {
        return info.versionCode;
    }

    // versionName may be null in the manifest, so it is wrapped rather than mapped.
    static Optional<String> getPackageVersion(PackageInfo info) {
        return Optional.ofNullable(info.versionName);
    }

    static String getPackageName(Context context) {
        return context.getPackageName();
    }

    static byte[] stringToBytes(String text) {
        // The charset is fixed to UTF-8, so the bytes do not depend on the device's default
        // charset.
        return text.getBytes(SharedCharsets.UTF8);
    }

    // A build other than a "user" build (eng, userdebug) is a development build.
    static Boolean isDevelopmentEnabled() {
        // Example: TYPE "userdebug" gives true. A null TYPE also gives true without throwing,
        // because equals is called on the literal.
        return !"user".equals(Build.TYPE);
    }

    static Boolean isDevelopmentSettingsEnabled(Context context) {
        // Runs the same test that create wires into developmentSettingsSupplier, but directly, so
        // an exception from the check propagates instead of becoming a failed Result.
        return DeveloperOptionsCheck.checkDevelopmentSettings(context) != NEGATIVE_RESULT;
    }

    // Large and extra-large screens count as tablets.
    static Boolean isTablet(Context context) {
        // The mask keeps only the size bits: SMALL is 1, NORMAL 2, LARGE 3 and XLARGE 4. A normal
        // phone screen gives 2 and returns false, and an undefined size (0) also returns false.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
