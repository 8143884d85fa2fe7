/*
 * Asks a server whether a campaign banner applies by issuing a GET on the URL given to the
 * constructor and reading the reply's field values as strings. execute() lazily creates the
 * Retrofit service shared by all instances and passes the call and a fresh parser to the inherited
 * execute(call, parser, result). It reports the parser's flag only when the result status is
 * SUCCESS, so any failure yields false.
 */
package com.lanrofen.core.service;

import com.lanrofen.core.parser.BaseParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class CampaignEdgeBannerEligibilityRequest extends BaseRequest
{

   /*
    * Class constants
    */
   private static final String ELIGIBLE = "eligible";

   /*
    * Static fields
    */
   private static Service sService;

   /**
    * Constructor
    */
   public CampaignEdgeBannerEligibilityRequest(String url)
   {
      super(url);
   }

   /**
    * Execute the eligibility request
    */
   public boolean execute()
   {
      sService = init(sService, Service.class);
      CampaignEligibilityParser parser = new CampaignEligibilityParser();
      Call<ResponseBody> request = sService.get(mUrl);
      BaseResult result = new BaseResult();
      execute(request, parser, result);
      // A failed request returns false even if the parser had already set its flag.
      return (result.getStatus() == BaseResult.SUCCESS)
            ? parser.isEligible : false;
   }

   /**
    * Local parser for eligibility request
    */
   private class CampaignEligibilityParser extends BaseParser
   {

      /*
       * Member fields
       */
      private boolean isEligible;

      /*
       * (non-Javadoc)
       *
       * @see com.lanrofen.core.parser.BaseParser#handleFieldParsing(java.lang.String,
       * com.google.gson.stream.JsonReader)
       */
      @Override
      protected boolean handleFieldParsing(String name, JsonReader reader)
            throws IOException
      {
         // Every field is read as a string and overwrites the flag, so the last field decides. For
         // example "Eligible" gives true and "no" gives false. The return value is true only when
         // the value matched.
         return (isEligible = reader.nextString().equalsIgnoreCase(ELIGIBLE));
      }
   }

}
