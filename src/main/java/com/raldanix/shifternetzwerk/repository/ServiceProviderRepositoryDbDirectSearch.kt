/*
 * Runs hand-written native SQL through the injected EntityManager and turns the raw Object[] rows
 * into Kotlin values. Each public method builds a query and reads its result list. It then drops
 * null rows and hands every row to a private mapper that casts columns by position, so the column
 * order in the SQL and the index order in the mapper must match. The shifter overviews pack
 * multi-valued columns into '_'-joined strings with '§' and '*' inside each element, and the split
 * helpers unpack these into services and coordinates. The serial-number map is kept in the
 * shifterId2IMeis cache.
 */
package com.raldanix.shifternetzwerk.repository

import com.raldanix.shifternetzwerk.service.Coords
import com.raldanix.shifternetzwerk.service.ShortShifterOverview
import java.math.BigInteger
import javax.persistence.EntityManager
import javax.persistence.PersistenceContext
import org.apache.commons.lang3.StringUtils
import org.springframework.cache.annotation.CacheConfig
import org.springframework.cache.annotation.Cacheable
import org.springframework.stereotype.Service

@Service
@CacheConfig(cacheNames = ["shifterId2IMeis"])
class ServiceProviderRepositoryDbDirectSearch(@PersistenceContext var entityManager: EntityManager) {

    /**
     * Removes every offered service of the shifter that user profile upId points to and returns
     * the number of deleted rows; executeUpdate needs a transaction opened by the caller,
     * otherwise JPA throws TransactionRequiredException.
     */
    fun deleteServiceForOldShifter(upId: String): Int {
        val sql = """Delete from offeredservice where id IN(
	  	Select distinct(o.id) from userprofile u join offeredservice o on u.shifter_id = o.shifter_id where u.id=:upId
	    )"""

        val query = entityManager.createNativeQuery(sql)
        query.setParameter("upId", upId)

        return query.executeUpdate()
    }

    fun findHistoryProdOwnedIdsByShifterId(shifterId : Long): Set<Long> {
        val query = entityManager.createNativeQuery("Select id from histownedproduct where shifter_ID=$shifterId")

        val resultList = query.resultList

        // The native query yields the id column as BigInteger, so each value is cast and narrowed
        // to Long, and duplicates collapse in the set.
        return resultList.filterNotNull().map { (it as BigInteger).toLong() }.toSet()
    }

    fun findServiceIdSummaryByShifter(shifterId : Long): Pair<Set<Long>,Set<Long>> {
        // Each row carries a literal tag, 'os' for offered services and 'osr' for requests, so one
        // round trip fills both sets; because the tags differ, UNION keeps an id that exists in
        // both tables once per table.
        val sql  = """Select id,'os' from offeredservice where shifter_id = $shifterId
                    union
                    Select id,'osr' from offeredservice_request where shifter_id=$shifterId"""
        val query = entityManager.createNativeQuery(sql)
        val resultList = query.resultList

        val osr : MutableSet<Long>  = mutableSetOf()
        val os  : MutableSet<Long>  = mutableSetOf()

        resultList.filterNotNull().forEach {
            val res = findServiceSummaryForShifterMapRow(it)

            if(res.second) os.add(res.first)
            else osr.add(res.first)
        }

        // The first element holds request ids and the second holds offered-service ids.
        return Pair(osr,os)
    }


    /**
     * Row layout is [id, tag]; any tag other than 'os' is counted as a request.
     */
    private fun findServiceSummaryForShifterMapRow(row: Any) : Pair<Long,Boolean>  {
        row as Array<Any?>
        val id = row[0] as BigInteger
        val kind = row[1] as String
        return Pair(id.toLong(),kind == "os")
    }

    /**
     * Gives one overview per non-deleted shifter; the inner joins drop shifters without an offered
     * service or without a visible meeting-point address. places aggregates 'lat§lng*addressId'
     * strings, st joins 'serviceType§productId' pairs from both product-group and per-product
     * offers, and counts is the number of distinct helpful reviews.
     */
    fun findAllShifter(userProfileId : String): List<ShortShifterOverview> {
        //language=PostgreSQL
        val sql = """Select s.id as id,
     min(s.display_name) as dispName,
     min(s.description) as description,
     STRING_AGG(distinct (a.lat || '§' || a.lng || '*'|| a.id), '_') as places,
     min((
         Select STRING_AGG(distinct(innProd.id), '_')
         from (
                  Select STRING_AGG(distinct(o3.service_type||'§'||prod.id),'_') as id
                  from offeredservice o3
                           join product prod on o3.productgroup_id = prod.productgroup_id
                  where o3.shifter_id =s.id
                  UNION
                  Select STRING_AGG(distinct(o2.service_type||'§'||op.products_id),'_')  as id
                  from offeredservice o2
                           join offeredservice_products op on o2.id = op.offeredservice_id
                  where o2.shifter_id =s.id
              )innProd
    )) as st,
      count(distinct r.id)  as counts,
      min(s.messanger_ior) as messanger_ior,
      s.shifterdisplay_id as shifterdisplay_id
      from shifter s
               join offeredservice o on s.id = o.shifter_id
               join address a on (s.id = a.shifter_id and a.visibleasmeetingpoint = true)
               left outer join review r on s.id = r.shifter_about_id and r.helpful = true
      where s.delete_timepoint is null
      group by s.id"""
       val query = entityManager.createNativeQuery(sql)

       val resultList = query.resultList

       return resultList.filterNotNull().map { findAllShifterMapRow(it) }
    }

    /**
     * Same columns as findAllShifter for one shifter id, but every join is outer, so a shifter
     * with no services or no visible address still yields a row whose null places or st map to
     * empty lists.
     */
    fun findAllShifterForOneShifter(shifterId: Long): List<ShortShifterOverview> {
        //language=PostgreSQL
        val sql = """Select s.id as id,
     min(s.display_name) as dispName,
     min(s.description) as description,
     STRING_AGG(distinct (a.lat || '§' || a.lng || '*'|| a.id), '_') as places,
     min((
         Select STRING_AGG(distinct(innProd.id), '_')
         from (
                  Select STRING_AGG(distinct(o3.service_type||'§'||prod.id),'_') as id
                  from offeredservice o3
                           join product prod on o3.productgroup_id = prod.productgroup_id
                  where o3.shifter_id =s.id
                  UNION
                  Select STRING_AGG(distinct(o2.service_type||'§'||op.products_id),'_')  as id
                  from offeredservice o2
                           join offeredservice_products op on o2.id = op.offeredservice_id
                  where o2.shifter_id =s.id
              )innProd
    )) as st,
      count(distinct r.id)  as counts,
      min(s.messanger_ior) as messanger_ior,
      min(s.shifterdisplay_id) as shifterdisplay_id
      from shifter s
               left outer join offeredservice o on s.id = o.shifter_id
               left outer join address a on (s.id = a.shifter_id and a.visibleasmeetingpoint = true)
               left outer join review r on s.id = r.shifter_about_id and r.helpful = true
               where s.id=$shifterId and s.delete_timepoint is null
      group by s.id
        """.trimIndent()
        val query = entityManager.createNativeQuery(sql)

        val resultList = query.resultList

        return resultList.filterNotNull().map { findAllShifterMapRow(it) }
    }


    /**
     * Columns are read in the order both queries select them: id, name, description, places,
     * services, review count, messenger value and display id.
     */
    private fun findAllShifterMapRow(row: Any) : ShortShifterOverview {
        row as Array<Any?>
        val id = row[0] as BigInteger
        val displayName = row[1] as String?
        val desc = row[2] as String?
        val latLngStrings = row[3] as String?
        val services = row[4] as String?
        val rates = row[5] as BigInteger
        val messangerIOR = row[6] as String?

        var shifterdisplayId : String? = null
        // The display id is read only when the row has an eighth column.
        if(row.size > 7) shifterdisplayId = row[7] as String?

        val parts = if(services != null)  getServicesFromRow(services) else emptyList()

        // A null places column becomes an empty coordinate list instead of being parsed.
        return if(latLngStrings == null) ShortShifterOverview(id.toLong(),emptyList(),desc,displayName,rates.toInt(),parts,false,
            messangerIOR,shifterdisplayId)
        else
            ShortShifterOverview(id.toLong(),getCoordsFromRow(latLngStrings),desc,displayName,rates.toInt(),parts,false,messangerIOR,shifterdisplayId)
    }

    /**
     * Splits a STRING_AGG result on '_', so "a_b" gives [a, b], "a" gives [a] and an empty string
     * gives an empty list; StringUtils.split also skips empty tokens between adjacent separators.
     */
    private fun getElemsFromStrAggr(str: String) : List<String>  {
        if(!str.contains("_")) return if(str.isNotEmpty())  listOf(str)  else emptyList()
        val arr =  StringUtils.split(str,'_')
        return arr.toList()
    }

    // Elements have the form "serviceType§productId"; product ids are grouped per service type
    private fun getServicesFromRow(str: String): List<com.raldanix.shifternetzwerk.service.Service> {
        // Example: "Repair§12_repair§15_sale§12" yields repair -> [12, 15] and sale -> [12]. Names
        // are lower-cased before grouping, and a product id already in a type's list is not added
        // again. The HashMap gives no fixed order of the returned services.
        val services = HashMap<String, MutableList<Long>>()

        getElemsFromStrAggr(str).map {
            val name = StringUtils.substringBefore(it, "§").toLowerCase()
            val prod = StringUtils.substringAfter(it, "§")
            com.raldanix.shifternetzwerk.service.Service(name, listOf(prod.toLong()))
        }.forEach {
            services.putIfAbsent(it.name , mutableListOf())
            val list = services[it.name]!!
            if (!list.contains(it.prods[0])) list.add(it.prods[0])
        }

        return services.map { com.raldanix.shifternetzwerk.service.Service(it.key.toLowerCase(), it.value) }.toList()
    }

    // Elements have the form "lat§lng*addressId"
    private fun getCoordsFromRow(str : String): List<Coords> {
        return getElemsFromStrAggr(str).map {
            // Example: "48.1§11.5*7" gives lat 48.1, lng 11.5 and address id 7.
            val lat = StringUtils.substringBefore(it,"§").toFloat()
            val lng = StringUtils.substringBetween(it,"§","*").toFloat()

            val id = StringUtils.substringAfter(it,"*").toLong()

            Coords(lat,lng,id)
        }
    }


    /**
     * The method takes no arguments, so the cache holds a single entry. Until that entry is
     * evicted, the ownership window stays the one checked against current_timestamp on the call
     * that filled it.
     */
    @Cacheable("shifterId2IMeis")
    fun shifterId2IMeis(): Map<Long, List<String>> {

        // Returns only serial numbers of validated product instances whose ownership period
        // contains the current time.
        val query = entityManager.createNativeQuery("""Select hp.shifter_id,sn.name from histownedproduct hp
		    join productinstance pi on hp.productinstance_id = pi.id and pi.validated = true
		    join serialnumber sn on pi.id = sn.productinstance_id
where hp.valid_from < current_timestamp and (hp.valid_to is null or hp.valid_to > current_timestamp)""".trimIndent())

        val dbResultList = query.resultList

        val result  :  MutableMap<Long,MutableList<String>> = mutableMapOf()


        dbResultList.filterNotNull().forEach {
            val mapping = shifterId2IMeisMapRow(it)
            result.putIfAbsent(mapping.first, mutableListOf())
            result[mapping.first]?.add(mapping.second)
        }

        return result
    }


    /**
     * Row layout is [shifter_id as BigInteger, serial number name].
     */
    private fun shifterId2IMeisMapRow(row: Any): Pair<Long,String> {
        row as Array<Any?>
        val id = row[0] as BigInteger
        val imei = row[1] as String
        return Pair(id.toLong(),imei)
    }
}
