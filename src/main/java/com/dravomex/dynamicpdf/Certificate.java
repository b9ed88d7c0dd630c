package com.dravomex.dynamicpdf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Set;

public class Certificate {
	
	/**
	 * Subject name component of the certificate.
	 * The value is cached.
	 */
	String cachedSubjectName = null;
	
	private X509Certificate certificate;
	/**
	 * X.509 certificate loaded from the key store.
	 * @return The X.509 certificate.
	 */
	public X509Certificate getCertificate() {
		return this.certificate;
	}

	/**
	 * Gets the DER encoding of the X.509 certificate.
	 * @return The encoded certificate.
	 */
	public byte[] getCertificateData() {
		try {
			return this.certificate.getEncoded();
		} catch (CertificateException e) {
			throw new GeneratorException(e.getMessage());
		}
	}
	
	/**
	 * Name of the issuer.
	 * @return Name of the issuer.
	 */
	public String getIssuer() {
		return certificate.getIssuerDN().getName();
	}
	private PrivateKey privateKey;
	
	/**
	 * Private key associated with the Certificate.
	 * @return Private key associated with the Certificate.
	 */
	public PrivateKey getPrivateKey() {
		return this.privateKey;
	}
		
	boolean signSilently = true;
	/**
	 * Boolean indicating whether the signature appearance is displayed.
	 * @return true If the signature appearance is not displayed; otherwise, false.
	 */
	public boolean getSignSilently() {
		return this.signSilently;
	}

	/**
	 * Name of the subject.
	 * @return Name of the subject.
	 */
	public String getSubject() {
		return certificate.getSubjectX500Principal().getName();
	}

	String timestampServerUrl = "";
	/**
	 * URL of the time stamp authority.
	 * @return URL of the time stamp authority.
	 */
	public String getTimestampServerUrl() {
		if (timestampServerUrl == "") {
			loadTimestampServerUrl();
		}
		return timestampServerUrl;
	}

	/**
	 * Boolean indicating whether the signature appearance is displayed.
	 * @param signSilently true If the signature appearance is not displayed; otherwise, false.
	 */
	public void setSignSilently(boolean signSilently) {
		this.signSilently = signSilently;
	}
	
    /**
     * Creates a new instance of the Certificate class using
     * the specified key store file along with a
     * password to access the data.
     * @param certificateFilePath Path to a key store file.
     * @param password Password to access the key store.
     * @throws FileNotFoundException The certificateFilePath could not be found.
     * @throws GeneratorCertificateException The certificate could not be created or read.
     */
    public Certificate(String certificateFilePath, String password) throws FileNotFoundException {
    	String alias = null;
    	String sharedState = Enums.getSharedState();
		
		char[] passwordArray = password.toCharArray();
		try {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(new FileInputStream(new File(certificateFilePath)), passwordArray);
			
			Enumeration<String> aliases = keyStore.aliases();
			
			while (aliases.hasMoreElements()) {
				alias = aliases.nextElement().toString();
				
				if (sharedState != null) break;
			}
			
			this.privateKey = (PrivateKey)(keyStore.getKey(alias, passwordArray));
			this.certificate = (X509Certificate) keyStore.getCertificate(alias);			
		}
		catch (KeyStoreException kse) {
			throw new GeneratorCertificateException(Certificate.strings[0] + kse);
		}
		catch (UnrecoverableKeyException uke) {
			throw new GeneratorCertificateException(Certificate.strings[1] + uke);
		}
		catch (NoSuchAlgorithmException nsae) {
			throw new GeneratorCertificateException(Certificate.strings[5] + nsae);
		}
		catch (CertificateException ce) {
			throw new GeneratorCertificateException(Certificate.strings[8] + ce);
		}
		catch (FileNotFoundException fnf) {
			throw fnf;
		}
		catch (IOException e) {
			throw new GeneratorException(Certificate.strings[4] + e);
		}   
    }
    
    private String extractSubjectName() {
    	// the subject's distinguished name (RFC 4514): attribute=value pairs separated by commas
    	String[] extractedCertDataArray = this.certificate.getSubjectX500Principal().getName().split(","); //$NON-NLS-1$
    	String sharedState = Enums.getSharedState();
		String certDataElem = null;
				
		for (int i = 0; i < extractedCertDataArray.length; i++) {
			certDataElem = extractedCertDataArray[i].trim();
			
			if (certDataElem.startsWith("CN=")) {
				String res[] = extractedCertDataArray[i].split("="); //$NON-NLS-1$
				
				if (res.length > 1) {
					return res[1];
				}
				else {
					return Certificate.strings[6];
				}
			}
			if (sharedState != null) break;
		}
		
		return Certificate.strings[6];
    }
    
    private static final String[] strings;
    private static String decrypt(int key, char[] p) {
    int m = 7;
    int mm = p.length;
    for (int i = 0; i < mm; i++)  {
      char c = p[i];
      char k = (c);
      switch (i % m) {
          case 1: k ^= ((char) 34);            break;
          case 2: k ^= ((char) 249);            break;
          case 3: k ^= ((char) 67);            break;
          case 4: k ^= ((char) 70);            break;
          case 5: k ^= ((char) 35);            break;
          case 0: k ^= ((char) 45);            break;
          default: k ^= ((char) 43);
      }
      k ^= key;
      p[i] = (k);
    }
    String r = new String(p);
    return r.intern();
  }
  static {
          // each packed string holds length-prefixed chunks
          String[] decoded = new String[10];
          int index = 0;
          int length = "".length();
          char chunkLength = '\u001c';
          int pos = -1;
          while (length > 0) {
              int start = pos + 1;
              decoded[index++] = decrypt(41, toChars("".substring(start, start + chunkLength)));
              pos = start + chunkLength;
              if (pos >= length) {
                  break;
              }
              chunkLength = "".charAt(pos);
          }
          length = "".length();
          chunkLength = '\u001f';
          pos = -1;
          while (length > 0) {
              int start = pos + 1;
              decoded[index++] = decrypt(219, toChars("".substring(start, start + chunkLength)));
              pos = start + chunkLength;
              if (pos >= length) {
                  break;
              }
              chunkLength = "".charAt(pos);
          }
          strings = decoded;
  }
  		private static char[] toChars(String s){
			char[] r = s.toCharArray();
			if (r.length < 2){
				r[0] ^= 43;
			}
			return r;
		}

    private static Exception passThrough(Exception ge) {
		return ge;
	}
	
	private String loadTimestampServerUrl() {
		String sharedState = Enums.getSharedState();
		Set<String> oidSet = this.certificate.getNonCriticalExtensionOIDs();
		
		if (oidSet != null) {
			for (String oid : oidSet) {
				if (oid.equalsIgnoreCase(Certificate.strings[9])) {			
					int pos = 0;
					byte[] octets = this.certificate.getExtensionValue(oid);
					
					// skip to the byte after the 0x86 tag, which holds the URL length
					while (pos < octets.length) {							
						if ((octets[pos] & 0xff) == 0x86) {
							pos++;
							break;
						}
						pos++;
						
						if (sharedState != null) break;
					}
					
					int length = octets[pos++];
					byte[] timestampServerUrl = new byte[length];
					
					System.arraycopy(octets, pos, timestampServerUrl, 0, length);
					try {
						this.timestampServerUrl = new String(timestampServerUrl, Certificate.strings[3]);
					}
					catch (UnsupportedEncodingException uee) {
						// the URL stays empty when the encoding is not supported
					}
					break;
				}
				
				if (sharedState != null) break;
			}
		}
		
		return this.timestampServerUrl;
	}
	
	/**
	 * Component of the certificate's subject name.
	 * The value is cached after the first call.
	 * @return Component of the subject name.
	 */		
	public String subjectName() {
		if (cachedSubjectName == null) {
				cachedSubjectName = extractSubjectName();
			}

			return cachedSubjectName;
		}
}
