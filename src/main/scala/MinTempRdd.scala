/*
 * Reads comma-separated lines into (field 0, field 2, integer field 3) tuples, keeps the TMIN rows
 * as (field 0, value) pairs and prints up to 100 of them. It then prints the grouped values, and
 * finally the minimum per key, computed twice: once with groupByKey then min, once with
 * reduceByKey.
 */
import org.apache.spark.sql.SparkSession

object MinTempRdd {
  
  def main(args: Array[String]):Unit = {
    
    val spark = SparkSession
                  .builder()
                  .master("yarn")
                  .appName("MinTempRdd")
                  .getOrCreate()
                  
    val lines = spark.sparkContext.textFile("/user/sampleuser/data/1800.csv")
    
    val tempRdd = lines.map(line => {
      // A line with fewer than four fields, or a fourth field that is not an integer, makes the
      // task fail, because indexing and toInt throw.
      val recs = line.split(",")
      (recs(0), recs(2), recs(3).toInt)
    })
    
    val minTempRdd = tempRdd.filter(x => x._2 == "TMIN")
                            .map(x => (x._1, x._3))
    
    minTempRdd.take(100).foreach(println)
    
    val minTempMin1 = minTempRdd.groupByKey()
    
    minTempMin1.take(100).foreach(println)
    
    minTempRdd
      .groupByKey()
      .mapValues(_.min)
      .take(100).foreach(println)
      
    // reduceByKey gives the same per-key minimum as groupByKey plus min, but combines values
    // within each partition before the shuffle; for example, 5, -3 and 2 reduce to -3.
    val minTempMin2 = minTempRdd
      .reduceByKey((x,y) => math.min(x, y))
      
    minTempMin2.take(100).foreach(println)
  }
}
