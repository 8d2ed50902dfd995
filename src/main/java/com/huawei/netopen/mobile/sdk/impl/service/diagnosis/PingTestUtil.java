/*
 * Runs the system ping command against a host and pulls figures out of its text output.
 * getPingTestResult starts the process, reads at most 4096 characters of combined output, and
 * returns them, or "" when the address is rejected or the run fails. getPingTimeout,
 * getPingPacketLossProbability and getPingTTL each scan that text for a marker ("avg", "%" or
 * "ttl=") and return 0 when the input is empty, the marker is absent or the number does not parse.
 * dealInputStream reads a stream to its end on a task handed to ThreadUtils.execute and logs what
 * it read.
 */
package com.huawei.netopen.mobile.sdk.impl.service.diagnosis;

import com.huawei.netopen.common.util.IOUtils;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.ThreadUtils;
import com.huawei.netopen.common.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

/**
 * Helpers for running ping and parsing its output.
 */
public final class PingTestUtil
{

    /**
     * Fully qualified class name, used as the log tag.
     */
    private static final String className = PingTestUtil.class.getName();

    /**
     * Static helpers only; the private constructor prevents instances.
     */
    private PingTestUtil()
    {

    }

    /**
     * Runs ping against the given address and returns its output.
     * 
     * @param ipAddress
     *            String
     * @return String
     */
    public static String getPingTestResult(String ipAddress)
    {
        // Only strings that Util accepts as an IP or a domain name reach ProcessBuilder. Anything
        // else returns "", which every parser below maps to 0.
        if (!Util.isIp(ipAddress) && !Util.isDomainName(ipAddress))
        {
            return "";
        }

        String pingResult = "";
        Process process = null;
        InputStream inputStream = null;
        InputStream errorStream = null;
        OutputStream outputStream = null;
        try
        {
            // Arguments go to the process as separate elements, not through a shell. "-c 5" sends
            // five echo requests, so ping ends on its own.
            ProcessBuilder builder = new ProcessBuilder("ping", "-c", "5", ipAddress);
            // Error output is merged into the input stream, so ping's error messages become part
            // of the returned text.
            builder.redirectErrorStream(true);
            process = builder.start();
            StringBuffer tempResp = new StringBuffer();
            inputStream = process.getInputStream();
            // Read at most 4096 characters of output
            int inputStreamLimit = 0;
            // read() blocks until ping writes or exits. The loop stops at end of output or after
            // 4096 characters, and appends one char per byte read.
            while (inputStreamLimit < 4096)
            {
                int nexInt = inputStream.read();

                if (nexInt == -1)
                {
                    break;
                }

                inputStreamLimit++;
                tempResp.append((char) nexInt);
            }

            errorStream = process.getErrorStream();
            dealInputStream(errorStream);
            outputStream = process.getOutputStream();
            // Closes ping's standard input, since nothing is written to it.
            outputStream.close();
            pingResult = tempResp.toString();
            Logger.info(className, "ping output: " + pingResult);
        }
        catch (IOException e)
        {
            // On failure pingResult keeps its initial "" unless the output was already assembled.
            Logger.error(className, "getNetworkTimeout Exception");
        }
        catch (OutOfMemoryError e)
        {
            Logger.error(className, "getNetworkTimeout Exception");
        }
        finally
        {
            IOUtils.close(inputStream);
            IOUtils.close(errorStream);
            IOUtils.close(outputStream);
            if (null != process)
            {
                // destroy ends the ping process if reading stopped at the 4096-character cap
                // before ping exited.
                process.destroy();
            }
        }
        return pingResult;
    }

    /**
     * Parses the average round-trip time from ping output.
     * 
     * @param result
     *            String
     * @return long
     */
    public static long getPingTimeout(String result)
    {
        long time = 0;
        if (StringUtils.isEmpty(result))
        {
            return time;
        }

        // Expects an "=" and two '/' after "avg". For "rtt min/avg/max/mdev = 10.1/12.7/15.3/1.2
        // ms", the text from "=" is "= 10.1/12.7/15.3/1.2 ms". After the first '/' it is
        // "12.7/15.3/1.2 ms". Up to the next '/' it is "12.7", which longValue truncates to 12.
        int startIndex = result.indexOf("avg");
        if (startIndex != -1)
        {
            String strsubResult = result.substring(startIndex);
            String strsubEqualResult = strsubResult.substring(strsubResult.indexOf("="), strsubResult.length()).trim();
            String strDivision = strsubEqualResult.substring(strsubEqualResult.indexOf('/') + 1, strsubEqualResult.length())
                    .trim();
            String strAvgRtt = strDivision.substring(0, strDivision.indexOf('/'));
            try
            {
                BigDecimal bigAvgRtt = new BigDecimal(strAvgRtt);
                // longValue drops the fraction, so an average below 1 ms reports 0.
                time = bigAvgRtt.longValue();
            }
            catch (NumberFormatException e)
            {
                Logger.error(className, "strAvgRtt NumberFormatException");
            }
        }
        return time;
    }

    /**
     * Parses the packet loss percentage from ping output.
     * 
     * @param result
     *            String
     * @return int
     */
    public static int getPingPacketLossProbability(String result)
    {
        int packetLossProbability = 0;
        if (StringUtils.isEmpty(result))
        {
            return packetLossProbability;
        }

        // Uses the first '%' anywhere in the output. For "5 packets transmitted, 5 received, 0%
        // packet loss", the text before '%' ends in ", 0"; after the last comma that gives " 0",
        // which parses to 0.
        int startIndex = result.indexOf("%");
        if (startIndex != -1)
        {

            String strPlP = result.substring(0, startIndex);
            String strPlPTime = strPlP.substring(strPlP.lastIndexOf(",") + 1);
            try
            {
                // A fractional loss such as "20.5" fails parseInt, so the method logs the error
                // and returns 0.
                packetLossProbability = Integer.parseInt(strPlPTime.trim());
            }
            catch (NumberFormatException e)
            {
                Logger.error(className, "getPingPacketLossProbability NumberFormatException");
            }
        }

        return packetLossProbability;
    }

    /**
     * Parses the TTL value from ping output.
     * 
     * @param result
     *            String
     * @return int
     */
    public static int getPingTTL(String result)
    {
        int ttL = 0;
        if (StringUtils.isEmpty(result))
        {
            return ttL;
        }

        // Reads only the first reply line's TTL and expects "time=" after it. For "icmp_seq=1
        // ttl=57 time=12.3 ms", the text after "ttl=" is "57 time=12.3 ms", and the part before
        // "time=" trims to 57.
        int startIndex = result.indexOf("ttl=");
        if (startIndex != -1)
        {
            String strTTL = result.substring(startIndex + 4);
            String strTTLResult = strTTL.substring(0, strTTL.indexOf("time="));
            try
            {
                ttL = Integer.parseInt(strTTLResult.trim());
            }
            catch (NumberFormatException e)
            {
                Logger.error(className, "getPingPacketLossProbability NumberFormatException");
            }
        }
        return ttL;
    }

    /**
     * Drains the given stream on a background thread and logs its content.
     */
    public static void dealInputStream(final InputStream stream)
    {

        // Reading runs on a task given to ThreadUtils.execute, so the caller returns without
        // waiting for the stream to end. The stream is not closed here; getPingTestResult closes
        // it in its finally block.
        ThreadUtils.execute(new Runnable()
        {

            @Override
            public void run()
            {
                StringBuffer tempResp = new StringBuffer();
                try
                {
                    int nexInt = -1;
                    // Loops until read() returns -1, then logs everything read at error level. On
                    // IOException it logs whatever was read before the failure.
                    while (true)
                    {
                        nexInt = stream.read();

                        if (nexInt == -1)
                        {
                            break;
                        }

                        tempResp.append((char) nexInt);
                    }

                    Logger.error(className, "dealInputStream " + tempResp.toString());
                }
                catch (IOException e)
                {
                    Logger.error(className, "dealInputStream error " + tempResp.toString());
                }
            }
        });
    }
}
