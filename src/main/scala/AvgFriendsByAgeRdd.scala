import org.apache.spark.sql.SparkSession

object AvgFriendsByAgeRdd {

  def main(args: Array[String]) : Unit = {

    val spark = SparkSession.builder
        .master("yarn")
        .appName("AvgFriendByAgeRdd")
        .getOrCreate()

    val friendsRdd = spark.sparkContext.textFile("/user/exampleuser/data/fakefriends.csv")
    // Field 2 is age and field 3 is friend count. A short or non-numeric line fails the job.
    val friendCountByAge = friendsRdd.map(line =>{
      val fields = line.split(",")
      (fields(2).toInt, fields(3).toInt)
      }
    )
    val ageFriendTotalCount = friendCountByAge.mapValues(x => (x,1))
          .reduceByKey((x,y) => (x._1 + y._1, x._2 + y._2))
    // that mapValues does is, it converts rdd value from say x to (x, 1)
    //reduceByKey takes two rdd value at a time, from above example x -> (x, 1)
    // x1, y1 is accumulating sum of values for age and x2,y2 is acccumulating sum of 1's

    val avgFriends = ageFriendTotalCount.map(x => (x._1, x._2._1.toDouble/x._2._2))
    // Here what gets accomplised x is age and x2,y2 has sum of values and sum of 1's. 
    // So sum of values[x2] / sum of occurrence[x2] for that age is the computation done here
    val avg =avgFriends.collect()
    avg.foreach(println)

  }
}
