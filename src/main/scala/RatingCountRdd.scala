/*
 * Counts lines per distinct third tab-separated field and prints each pair.
 */
import org.apache.spark.sql.SparkSession

object RatingCountRdd {
  
  def main(args: Array[String]):Unit = {
    
    val spark = SparkSession
                .builder()
                .master("yarn")
                .appName("ratingCountRdd")
                .getOrCreate()
    
    val ratingsRdd = spark.sparkContext.textFile("/user/sampleuser/movielens/u.data")
    
    // the rating is the third tab-separated field
    val ratingsCount = ratingsRdd.map(line => {
                        val fields = line.split("\t")
                        (fields(2), 1)
                      })
    
    // countByKey brings a Map of Long counts back to the driver; for example, three lines rated
    // "4" give (4,3).
    val rat = ratingsCount.countByKey()
    rat.foreach(println)
    
  }
}
