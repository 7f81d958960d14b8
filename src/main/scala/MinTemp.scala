/*
 * Reads weather readings with an explicit schema and keeps the TMIN rows, then takes each
 * station's lowest temperature, sorts ascending and prints the collected rows.
 */
import org.apache.spark.sql.SparkSession
import org.apache.spark.sql.functions._

/** Find the minimum temperature by weather station */
object MinTemp {
  
  def main(args: Array[String]) {
    
 
    // Create a SparkSession running on yarn
    val spark = SparkSession.builder
        .master("yarn")
        .appName("MinTemp")
        .getOrCreate()
    import spark.implicits._
    
    val tempDf = spark.read
        .schema("station_id STRING, time INT, type String, temp FLOAT")
        .csv("/user/exampleuser/data/1800.csv")
        
    // Rows whose type is not exactly TMIN are dropped before grouping, so each station's minimum
    // comes only from TMIN readings.
    val minTempDf = tempDf.select($"station_id", col("type"), col("temp"))
        .where("type == 'TMIN'")
        
    val minTempStation = minTempDf.groupBy("station_id")
        .agg(min("temp").alias("min_temp"))
        .orderBy("min_temp")
    
    val minTemps = minTempStation.collect()
    
    minTemps.foreach(println)
    
      
  }
}
