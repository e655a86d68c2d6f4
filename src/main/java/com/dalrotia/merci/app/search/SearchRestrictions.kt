/*
 * Works out, from a JSON route configuration, which passenger types and cabin classes are
 * restricted for a searched itinerary, which passenger info entries apply to it, whether the
 * companion flow is blocked, and how many days ahead a departure must be. loadConfig parses and
 * keeps the JSON. applySearchPage then builds restrictedRoutes from the page's trip type and
 * airports through buildRestrictions and buildRestrictionMap, and it also collects the matching
 * pax extra infos. The pax and cabin query methods read restrictedRoutes through
 * matchesRestriction, so they restrict nothing until both calls have succeeded. The companion and
 * calendar checks read routeConfig directly. One shared instance holds this state for all callers.
 */
package com.dalrotia.merci.app.search

import android.text.TextUtils
import com.dalrotia.merci.app.search.model.CabinClassObject
import com.dalrotia.merci.app.search.model.PaxExtraInfo
import com.dalrotia.merci.app.search.model.PaxTypeObject
import com.dalrotia.merci.app.search.model.SearchObject
import com.dalrotia.merci.app.search.model.SearchPageObject
import com.dalrotia.merci.app.utilities.MerciUtilities
import java.util.Calendar
import timber.log.Timber
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SearchRestrictions {

    /**
     * Replaced as a whole, never appended to. loadPaxExtraInfos fills it with every configured
     * entry, and applySearchPage fills it with only the entries whose routes match the search.
     */
    var paxExtraInfos: ArrayList<PaxExtraInfo>? = null


    /**
     * Set when the loaded JSON has an "airports" key. applySearchPage builds no restrictions
     * without it.
     */
    private var hasAirports = false
    private var configLoaded = false
    /**
     * Maps paxRestrictionKey and cabinRestrictionKey to the codes restricted for the current
     * search. It stays null until a search with complete airports is applied. While null,
     * matchesRestriction reports nothing as restricted.
     */
    private var restrictedRoutes: Map<String, Set<String>>? = null
    private var routeConfig: JSONObject? = null

    private var searchPage: SearchPageObject? = null
    /**
     * While true, multi-city searches rebuild restrictions on every applySearchPage call. Nothing
     * here sets it to false.
     */
    private var recomputeMultiCity = true

    /**
     * Assigned only by resetMultiCityPositions. Reading it before a multi-city isDepartureTooSoon
     * call throws UninitializedPropertyAccessException.
     */
    lateinit var multiCityPositionsToReset: ArrayList<Int>

    companion object {
        // @JvmField exposes the shared instance to Java as a static field, not through a getter.
        @JvmField
        val instance = SearchRestrictions()

        private const val paxRestrictionKey = "PAXS_RESTRICTED"
        private const val cabinRestrictionKey = "CABINS_RESTRICTED"
    }

    /**
     * Returns false only when the stored JSON parses, has a "version" key, and that value parses
     * to versionConfig. A null or empty string, a missing key, another value, or malformed JSON
     * all count as outdated.
     */
    fun isVersionOutdated(versionConfig: Int, routeConfig: String?): Boolean {
        try {
            if (!routeConfig.isNullOrEmpty()) {
                val obj = JSONObject(routeConfig)
                if (obj.has("version")){
                    if (MerciUtilities.parseIntOrZero(obj.getString("version")) == versionConfig){
                        return false
                    }
                }
            }
        } catch (e: JSONException) {
            Timber.e(e)
        }
        return true
    }

    /**
     * On success it keeps the parsed object and sets configLoaded. A null or empty string, or a
     * parse failure, returns false and leaves the earlier routeConfig in place, because the
     * assignment only happens after parsing succeeds.
     */
    fun loadConfig(routeConfig: String?): Boolean {
        try {
            if (!routeConfig.isNullOrEmpty()) {
                this.routeConfig = JSONObject(routeConfig)
                if (this.routeConfig!!.has("airports"))
                    hasAirports = true
                configLoaded = true
                return configLoaded
            }
        } catch (e: JSONException) {
            Timber.e(e)
        }
        return false
    }



    /**
     * Keeps the pax types that are restricted for the current search and that have a positive
     * count. Before applySearchPage has built restrictions, the result is empty.
     */
    fun filterPaxTypes(paxTypeObjects: List<PaxTypeObject>) : List<PaxTypeObject> {

        val filteredList = ArrayList<PaxTypeObject>()

        for (type in paxTypeObjects) {
            val code = type.paxType

            if (matchesRestriction(code, paxRestrictionKey) &&
                    MerciUtilities.parseIntOrZero(type.paxTypeCount) > 0) {
                filteredList.add(type)
            }
        }

        return filteredList
    }

    fun isCabinRestricted(cabinCode: String) : Boolean {
        return matchesRestriction(cabinCode, cabinRestrictionKey)
    }

    /**
     * Marks restricted types in place instead of removing them, so callers can show them greyed
     * out with the reason.
     */
    fun disablePaxTypes(paxTypeObjects: List<PaxTypeObject>) {
        if (!configLoaded) return
        for (paxType in paxTypeObjects) {
            val code = paxType.paxType
            if (matchesRestriction(code, paxRestrictionKey)) {
                paxType.isDisabled = true
                paxType.reasonToDisable = "RESTRICTED_BY_ROUTE"
            }
        }
    }

    fun disableCabinClasses(cabinClassObjects: List<CabinClassObject>) {
        if (!configLoaded) return
        for (cabinClass in cabinClassObjects) {
            val code = cabinClass.cabinCode
            if (matchesRestriction(code, cabinRestrictionKey)) {
                cabinClass.isDisabled = true
                cabinClass.reasonToDisable = "RESTRICTED_BY_ROUTE"
            }
        }
    }

    /**
     * Picks the first cabin that is not restricted, records its position in indexOfSelected, and
     * stores it on the page. It returns false for an empty list or when every cabin is restricted,
     * and then leaves the page's cabin unchanged.
     */
    fun selectFirstAvailableCabin(search: SearchPageObject, cabinClasses: List<CabinClassObject>): Boolean {
        for (i in cabinClasses.indices) {
            val cabinObject = cabinClasses[i]
            val cabinCode = cabinObject.cabinCode

            if (matchesRestriction(cabinCode, cabinRestrictionKey)) continue

            cabinObject.indexOfSelected = i
            search.cabinClassObject = cabinObject
            return true
        }
        return false
    }

    /**
     * Compares codes case-insensitively, so "y" matches a configured "Y". A key missing from the
     * map means nothing of that kind is restricted.
     */
    private fun matchesRestriction( value: String, restrictionKey: String) : Boolean {

        if (!configLoaded || restrictedRoutes == null) return false

        val items = restrictedRoutes!![restrictionKey]

        if (items != null) {

            for (item in items) {
                if (item.equals(value, ignoreCase = true)) return true
            }
        }

        return false
    }

    /**
     * Each airport entry with action "show" or "hide" lists passenger and cabin codes along with
     * routes. An entry applies when any of its two-element routes matches the search. The three
     * sets per kind are combined by mergeSets.
     */
    private fun buildRestrictionMap(searchPageObject: SearchPageObject): Map<String, Set<String>> {

        val restrictions = HashMap<String, Set<String>>()

        val showCabins = HashSet<String>()
        val showBlankCabins = HashSet<String>()
        val hideCabins = HashSet<String>()

        val showPaxTypes = HashSet<String>()
        val showBlankPaxTypes = HashSet<String>()
        val hidePaxTypes = HashSet<String>()

        try {

            // Without "airports" the map is empty, not null, so matchesRestriction finds no items.
            if (routeConfig?.has("airports") != true) return restrictions

            val airports = routeConfig!!.getJSONArray("airports")


            for (i1 in 0 until airports.length()) {

                val airport = airports.getJSONObject(i1)
                val action = airport.optString("action")
                val paxArray = airport.optJSONArray("passenger")
                val cabinArray = airport.optJSONArray("cabin")
                val routes = airport.optJSONArray("routes")


                var matchRouteFound = false

                // An airport entry without a routes array matches no route.
                for (i2 in 0 until (routes?.length() ?: 0)) {

                    // Only routes with exactly two entries count here. Longer routes are skipped,
                    // unlike in collectPaxExtraInfos.
                    val route = routes.getJSONArray(i2)

                    if (route.length() == 2) {

                        val originCode = route.getString(0)
                        val destinationCode = route.getString(1)

                        val searchedOrigin = searchPageObject.departureAirportCode
                        val searchedDestination = searchPageObject.returnAirportCode


                        // Multi-city matches if any leg matches. Round trip also tries the
                        // reversed direction, so a configured A to B route matches a search from B
                        // to A. Trip types other than M, O and R never match.
                        when (searchPageObject.tripType.uppercase()) {
                            "M" -> {
                                if (anyRouteMatches(
                                        searchPageObject.multiCityObjects,
                                        originCode,
                                        destinationCode
                                    )
                                )
                                    matchRouteFound = true
                            }

                            "O" -> {
                                if (routeMatches(
                                        searchedOrigin,
                                        searchedDestination,
                                        originCode,
                                        destinationCode
                                    )
                                )
                                    matchRouteFound = true
                            }

                            "R" -> {
                                if (routeMatches(
                                        searchedOrigin,
                                        searchedDestination,
                                        originCode,
                                        destinationCode
                                    )
                                    || routeMatches(
                                        searchedDestination,
                                        searchedOrigin,
                                        originCode,
                                        destinationCode
                                    )
                                )
                                    matchRouteFound = true
                            }
                        }
                    }
                }

                // Actions other than "hide" or "show" contribute nothing. A "hide" entry on a
                // route that does not match is ignored.
                if (matchRouteFound && "hide".equals(action, ignoreCase = true)) {
                    paxArray?.forEachString { hidePaxTypes.add(it) }
                    cabinArray?.forEachString { hideCabins.add(it) }
                }

                if (matchRouteFound && "show".equals(action, ignoreCase = true)) {
                    paxArray?.forEachString { showPaxTypes.add(it) }
                    cabinArray?.forEachString { showCabins.add(it) }
                }

                // A "show" entry on a route that does not match restricts its codes here, unless
                // another matching "show" entry lists them.
                if (!matchRouteFound && "show".equals(action, ignoreCase = true)) {
                    paxArray?.forEachString { showBlankPaxTypes.add(it) }
                    cabinArray?.forEachString { showBlankCabins.add(it) }
                }
            }

            // These puts run only if the loop finished. A JSONException part-way through returns
            // an empty map, so nothing is restricted.
            restrictions[paxRestrictionKey] = mergeSets(showPaxTypes, showBlankPaxTypes, hidePaxTypes)
            restrictions[cabinRestrictionKey] = mergeSets(showCabins, showBlankCabins, hideCabins)

        } catch (e: JSONException) {
            Timber.e(e)
        }

        return restrictions
    }


    /**
     * Loads every "paxInfoTypes" entry without any route filtering. When the key is absent, the
     * field becomes an empty list.
     */
    fun loadPaxExtraInfos(){

        val infos = ArrayList<PaxExtraInfo>()

        try {
            if (routeConfig != null && routeConfig!!.has("paxInfoTypes")) {

                val paxInfoArray = routeConfig!!.optJSONArray("paxInfoTypes")

                for (i in 0 until paxInfoArray.length()) {

                    val obj = paxInfoArray.getJSONObject(i)

                    val paxExtraInfo = PaxExtraInfo()
                    paxExtraInfo.id = obj.optString("id")
                    paxExtraInfo.stringName = obj.optString("stringName")
                    paxExtraInfo.infoMsgString = obj.optString("infoMsgString")
                    paxExtraInfo.moreInfoMsgString = obj.optString("moreInfoMsgString")
                    paxExtraInfo.moreInfoURL = obj.optString("moreInfoURL")
                    paxExtraInfo.type = obj.optString("type")

                    infos.add(paxExtraInfo)
                }
            }

        } catch (e: JSONException) {
            Timber.e(e)
        }

        paxExtraInfos = infos
    }

    /**
     * Returns the "paxInfoTypes" entries for which at least one route matches the given airports
     * and trip type. If a JSONException occurs, the entries gathered before it are still returned.
     */
    private fun collectPaxExtraInfos(originAirport: String, destinationAirport: String,
                             searchType: String) : ArrayList<PaxExtraInfo> {

        val infos = ArrayList<PaxExtraInfo>()

        try {

            if (routeConfig != null && routeConfig!!.has("paxInfoTypes")) {

                val paxInfoArray = routeConfig!!.optJSONArray("paxInfoTypes")

                for (i in 0 until paxInfoArray.length()) {
                    val obj = paxInfoArray.getJSONObject(i)
                    val routes = obj.optJSONArray("routes")

                    var matchRouteFound = false

                    if (routes != null) {
                        for (i1 in 0 until routes.length()) {
                            val route = routes.getJSONArray(i1)
                            if (route.length() >= 2) {
                                val originCode = route.getString(0)
                                val destinationCode = route.getString(1)
                                // An optional third entry limits the route to one trip type
                                var type = searchType
                                if (route.length() == 3) {
                                    type = route.optString(2)
                                    if (TextUtils.isEmpty(type)) {
                                        type = searchType
                                    }
                                }
                                if (searchType.equals(type, ignoreCase = true)) {
                                    if (routeMatches(originAirport, destinationAirport, originCode, destinationCode)) {
                                        matchRouteFound = true
                                        break
                                    }
                                }
                            }
                        }
                    }

                    if (matchRouteFound) {

                        val paxExtraInfo = PaxExtraInfo()

                        paxExtraInfo.id = obj.optString("id")
                        paxExtraInfo.stringName = obj.optString("stringName")
                        paxExtraInfo.infoMsgString = obj.optString("infoMsgString")
                        paxExtraInfo.moreInfoMsgString = obj.optString("moreInfoMsgString")
                        paxExtraInfo.moreInfoURL = obj.optString("moreInfoURL")
                        paxExtraInfo.type = obj.optString("type")

                        infos.add(paxExtraInfo)
                    }
                }

            }
        } catch (e: JSONException) {
            Timber.e(e)
        }
        return infos
    }

    // An empty origin or destination in a configured route acts as a wildcard
    private fun routeMatches(departureAirport: String?, destinationAirport: String?,
                             originCode: String?, destinationCode: String?): Boolean {
        // Both codes must match the search. Alternatively, an empty origin matches on the
        // destination alone, and an empty destination matches on the origin alone. So a configured
        // ["", "B"] matches a search from A to B.
        return originCode.equals(departureAirport, ignoreCase = true)
                && destinationCode.equals(destinationAirport, ignoreCase = true)
                || TextUtils.isEmpty(originCode)
                && destinationCode.equals(destinationAirport, ignoreCase = true)
                || TextUtils.isEmpty(destinationCode)
                && originCode.equals(departureAirport, ignoreCase = true)
    }

    /**
     * Each multi-city leg is tested in its own direction only, with no reversed check.
     */
    private fun anyRouteMatches(
            multiCityObjects: List<SearchObject>,
            originCode: String?,
            destinationCode: String?): Boolean {
        for (multiCity in multiCityObjects) {
            if (routeMatches(
                    multiCity.departureAirportCode,
                    multiCity.returnAirportCode,
                    originCode,
                    destinationCode)) {
                return true
            }
        }
        return false
    }

    /**
     * A getString failure is thrown out of the loop to the caller's JSONException handler.
     */
    private inline fun JSONArray.forEachString(action: (String) -> Unit) {
        for (i in 0 until length()) {
            action(getString(i))
        }
    }

    // Restricted items: those shown only on other routes or hidden here, minus those shown for this route
    private fun mergeSets(showItems: Set<String>, showBlankItems: Set<String>,
                          hideItems: Set<String>): Set<String> {
        // Example: show {ADT}, showBlank {CHD, ADT}, hide {INF} gives {CHD, ADT, INF} minus {ADT},
        // which is {CHD, INF}. The removal compares exact strings, not ignoring case.
        val merged = HashSet<String>()
        merged.addAll(showBlankItems)
        merged.addAll(hideItems)
        merged.removeAll(showItems)
        return merged
    }

    /**
     * Does nothing unless a config with airports has been loaded. The page is stored even when its
     * airports are incomplete. In that case buildRestrictions returns null, which clears any
     * earlier restrictions.
     */
    fun applySearchPage(searchPage: SearchPageObject){

        if (configLoaded && hasAirports) {

            this.searchPage = searchPage

            if (!"M".equals(searchPage.tripType, ignoreCase = true)
                || recomputeMultiCity){
                restrictedRoutes = buildRestrictions(searchPage)
            }

            val departureAirport = searchPage.departureAirportCode
            val destinationAirport = searchPage.returnAirportCode
            val searchType = searchPage.tripType

            // The pax extra infos are matched on the page's top-level airports, even for
            // multi-city trips.
            if (departureAirport != null && destinationAirport != null && searchType != null) {

                paxExtraInfos =
                        collectPaxExtraInfos(departureAirport, destinationAirport, searchType)

                // Copies selections over by id from the page's existing list to the newly
                // collected entries, so a route change keeps the choices that still apply.
                if (searchPage.paxExtraInfos != null)
                    for (pre in searchPage.paxExtraInfos!!)
                        if (pre.isSelected)
                            if (paxExtraInfos != null)
                                for (pre2 in paxExtraInfos!!)
                                    if (pre2.id == pre.id)
                                        pre2.isSelected = true
            }
        }
    }

    /**
     * Returns null, meaning nothing is restricted, when the trip has no legs or any leg or
     * top-level airport is missing.
     */
    private fun buildRestrictions(searchPage: SearchPageObject) : Map<String, Set<String>>? {
        if ("M".equals(searchPage.tripType, ignoreCase = true)) {
            if (searchPage.multiCityObjects.size <= 0) {
                return null
            }
            for (multiCity in searchPage.multiCityObjects) {
                if (multiCity.departureAirportCode == null || multiCity.returnAirportCode == null) {
                    return null
                }
            }
        } else {
            if (searchPage.departureAirportCode == null
                || searchPage.returnAirportCode == null) {
                return null
            }
        }
        return buildRestrictionMap(searchPage)
    }

    /**
     * Returns true only when "companionFlow" exists and both of its conditions hold. A missing
     * "routes" or "cabins" key counts as met, so a companionFlow with neither key blocks every
     * non-multi-city search. Multi-city trips are never blocked.
     */
    fun isCompanionRestricted(searchPage: SearchPageObject) : Boolean {

        if ("M".equals(searchPage.tripType, ignoreCase = true)) return false

        try {

            val departureAirport = searchPage.departureAirportCode
            val destinationAirport = searchPage.returnAirportCode
            val cabinCode = searchPage.cabinClassObject?.cabinCode

            if (routeConfig == null) return false

            var shouldDisable = true
            var shouldDisable2 = true

            if (routeConfig!!.has("companionFlow")) {
                val companionFlow = routeConfig!!.optJSONObject("companionFlow")
                if (companionFlow.has("routes")) {
                    shouldDisable = false
                    applyRouteRestriction(companionFlow, departureAirport, destinationAirport) {
                        shouldDisable = true
                    }
                }
                if (companionFlow.has("cabins")) {
                    shouldDisable2 = false
                    applyCabinRestriction(companionFlow, cabinCode) {
                        shouldDisable2 = true
                    }
                }
                // Example: routes match but the selected cabin is not listed, so shouldDisable2
                // stays false and the flow is allowed.
                if (shouldDisable2 && shouldDisable) return true
            }

        } catch (e: JSONException) {
            Timber.e(e)
        }
        return false
    }

    /**
     * Returns the "offset" from "restrictCalendar" when its routes match the leg, or for every leg
     * when it has no "routes" key. It returns 0 when no config is loaded, an airport is empty, or
     * the key is absent.
     */
    fun getRestrictedCalendarOffset(searchPageObject: SearchObject) : Int {

        if (!configLoaded) return 0

        var offset = 0

        try {

            val departureAirport = searchPageObject.departureAirportCode
            val destinationAirport = searchPageObject.returnAirportCode

            if (TextUtils.isEmpty(departureAirport) || TextUtils.isEmpty(destinationAirport))
                return offset

            if (routeConfig == null) return offset

            var shouldDisable = true
            if (routeConfig!!.has("restrictCalendar")) {
                val restrictCalendar = routeConfig!!.optJSONObject("restrictCalendar")
                if (restrictCalendar.has("routes")) {
                    // Set to false first, so a "routes" value that is not an array never applies
                    // the offset.
                    shouldDisable = false
                    applyRouteRestriction(restrictCalendar, departureAirport, destinationAirport) {
                        shouldDisable = true
                    }
                }
                if (shouldDisable) {
                    offset = restrictCalendar.optInt("offset")
                }
            }
        } catch (e: JSONException) {
            Timber.e(e)
        }
        return offset
    }

    fun isDepartureTooSoon(searchPage: SearchPageObject) : Boolean {

        if ("M".equals(searchPage.tripType, ignoreCase = true)) {

            resetMultiCityPositions(searchPage.multiCityObjects)

            if (multiCityPositionsToReset.size > 0) return true

        } else {

            // Example: with offset 3, the limit is now plus 2 days, time of day included. A
            // departure earlier than that instant is too soon.
            val offset = getRestrictedCalendarOffset(searchPage)

            if (offset > 0) {

                val calendarRestricted = Calendar.getInstance()
                calendarRestricted.add(Calendar.DAY_OF_YEAR, offset - 1)
                val departureDate = searchPage.depTime

                if (departureDate < calendarRestricted.timeInMillis) return true
            }
        }
        return false
    }

    /**
     * Collects the positions of legs departing before their own route's limit, using the same day
     * arithmetic as the single-leg check. The list is rebuilt from scratch on each call.
     */
    private fun resetMultiCityPositions(multiCityObjects: List<SearchObject>) {

        multiCityPositionsToReset = ArrayList()

        for (flight in multiCityObjects) {
            val offset = getRestrictedCalendarOffset(flight)
            if (offset > 0) {
                val calendarRestricted = Calendar.getInstance()
                calendarRestricted.add(Calendar.DAY_OF_YEAR, offset - 1)
                val departureDate = flight.depTime
                if (departureDate < calendarRestricted.timeInMillis)
                    // indexOf returns the first equal element, so two legs that compare equal both
                    // report the first one's position.
                    multiCityPositionsToReset.add(multiCityObjects.indexOf(flight))
            }
        }
    }

    // An empty routes array applies to every route
    private fun applyRouteRestriction(
            obj: JSONObject, departureAirport: String?, calendarRestricted: String?,
            routeRestrictions: () -> Unit) {
        var applyRestriction = false
        if (obj.has("routes")) {
            val routes = obj.optJSONArray("routes")
            if (routes != null) {
                for (i in 0 until routes.length()) {
                    val route = routes.getJSONArray(i)
                    if (route.length() >= 2) {
                        val originCode = route.getString(0)
                        val destinationCode = route.getString(1)
                        if (routeMatches(departureAirport, calendarRestricted, originCode, destinationCode)) {
                            applyRestriction = true
                            break
                        }
                    }
                }
                if (routes.length() == 0) {
                    applyRestriction = true
                }
            }
        }
        if (applyRestriction) {
            routeRestrictions()
        }
    }

    /**
     * Runs the callback when the selected cabin is listed, case-insensitively, or when the cabins
     * array is empty. With no selected cabin it never runs, even for an empty array.
     */
    private fun applyCabinRestriction( obj: JSONObject, selectedCabinCode: String?,
                                       cabinRestrictions: () -> Unit) {
        var applyRestriction = false
        if (obj.has("cabins")) {
            val cabins = obj.optJSONArray("cabins")
            if (cabins != null && !TextUtils.isEmpty(selectedCabinCode)) {
                for (i in 0 until cabins.length()) {
                    val cabinCode = cabins.getString(i)
                    if (selectedCabinCode.equals(cabinCode, ignoreCase = true)) {
                        applyRestriction = true
                        break
                    }
                }
                if (cabins.length() == 0) {
                    applyRestriction = true
                }
            }
        }
        if (applyRestriction) {
            cabinRestrictions()
        }
    }
}
