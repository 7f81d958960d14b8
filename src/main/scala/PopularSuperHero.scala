import org.apache.spark.sql._
import org.apache.spark.sql.functions._
import scala.io.{Codec, Source}
import java.nio.charset.CodingErrorAction

object PopularSuperHero {

  def loadIdName():scala.collection.mutable.Map[Int, String]={

    implicit val codec = Codec("ISO-8859-1") // Current encoding of file
    codec.onMalformedInput(CodingErrorAction.REPLACE)
    codec.onUnmappableCharacter(CodingErrorAction.REPLACE)

    var nameIdMap : scala.collection.mutable.Map[Int, String]= scala.collection.mutable.Map()

    val file = Source.fromFile("/home/sampleuser/Data/MarvelNames.txt")

    // each line is: id "name", so drop the trailing quote from the name
    for (line <- file.getLines()){
      // A line without a space followed by a quote has no elems(1) and throws.
      val elems = line.split(" \"")
      // This cuts the last character, the closing quote, so a name with no closing quote loses a
      // real letter.
      elems(1)=elems(1).substring(0,elems(1).length-1)
      nameIdMap +=(elems(0).toInt->elems(1))
    }
    file.close()
    nameIdMap
  }


  def main(args: Array[String]): Unit = {

    val spark = SparkSession.builder().master("yarn").appName("PopularSuperHero").getOrCreate()

    // broadcast nameIdMap to cluster
    val idName = spark.sparkContext.broadcast(loadIdName())

    def idNameLookup (id : Int):Option[String]= idName.value.get(id)

    // define an UDF for idNameLookup
    val idNameLookupUdf = udf(idNameLookup _)

    val connectionsDf = spark.read.textFile("/user/sampleuser/data/MarvelGraph.txt")

    val idConDf = connectionsDf
      .withColumn("id",split(col("value")," ")(0))
        .withColumn("connections",split(col("value"), " "))
      .drop("value")

    //defining implicit Encoder so that rdd and df can be used interchangeably
    import spark.implicits._

    // The first token is the hero's own id, so tail leaves only its connections: "5 10 20 30"
    // gives ("5", [10, 20, 30]).
    val idConRdd = idConDf.map(row=>(row.getString(0),row.getAs[Seq[String]]("connections").tail)).rdd

    // A hero spread over several lines has its lists joined, so the count is the sum, such as 3 +
    // 2 = 5.
    val idConnection = idConRdd
      .reduceByKey((x,y)=>Array.concat(x.toArray, y.toArray))
      .map(x=>(x._1, x._2.length))
      .toDF("id", "connections")
        .withColumn("name",idNameLookupUdf(col("id")))
      .orderBy(col("connections").desc)

    // printing heroes ordered by number of connections
    idConnection.show(false)
  }
}
